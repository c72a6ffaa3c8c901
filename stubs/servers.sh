#!/bin/bash
# 在本机回环地址上启动/停止追追用到的三个服务器:
#   后台接口的替身 (stubs/server, 端口 8086), XMPP (prosody, 5222), MQTT (mosquitto, 1883)
# 用法: stubs/servers.sh start|stop   数据放在 $ZZ_RUN (默认 /tmp/zz-servers)
# 设置 zz.host 与 App 的 -Dzz.host 一致: ZZ_HOST (默认 localhost)
set -u
cd "$(dirname "$0")/.."
export ZZ_RUN=${ZZ_RUN:-/tmp/zz-servers}
export ZZ_HOST=${ZZ_HOST:-localhost}

wait_port() {
	for i in $(seq 1 100); do
		(echo > /dev/tcp/127.0.0.1/$1) 2>/dev/null && return 0
		sleep 0.2
	done
	echo "port $1 did not open" >&2
	return 1
}

stop() {
	for p in backend mosquitto prosody; do
		[ -f "$ZZ_RUN/$p.pid" ] || continue
		pid=$(cat "$ZZ_RUN/$p.pid")
		kill "$pid" 2>/dev/null
		for i in $(seq 1 50); do
			kill -0 "$pid" 2>/dev/null || break
			sleep 0.1
		done
		rm -f "$ZZ_RUN/$p.pid"
	done
	return 0
}

start() {
	stop
	rm -rf "$ZZ_RUN"
	mkdir -p "$ZZ_RUN/prosody" "$ZZ_RUN/classes/backend"
	prosody -F --config "$PWD/stubs/prosody.cfg.lua" > "$ZZ_RUN/prosody.out" 2>&1 &
	mosquitto -c stubs/mosquitto.conf > "$ZZ_RUN/mosquitto.log" 2>&1 &
	echo $! > "$ZZ_RUN/mosquitto.pid"
	mvn -q -B dependency:build-classpath -Dmdep.outputFile="$ZZ_RUN/cp.txt" -Dmdep.includeScope=compile > /dev/null || return 1
	javac -nowarn -encoding UTF-8 -d "$ZZ_RUN/classes" -cp "$(cat "$ZZ_RUN/cp.txt")" stubs/server/backend/*.java || return 1
	cp stubs/server/backend/*.json "$ZZ_RUN/classes/backend/"
	java -Dfile.encoding=UTF-8 -Dzz.host="$ZZ_HOST" -cp "$ZZ_RUN/classes:$(cat "$ZZ_RUN/cp.txt")" backend.Backend > "$ZZ_RUN/backend.log" 2>&1 &
	echo $! > "$ZZ_RUN/backend.pid"
	wait_port 5222 && wait_port 1883 && wait_port 8086 || return 1
	echo "servers up: backend http://$ZZ_HOST:8086 (log $ZZ_RUN/backend.log), xmpp $ZZ_HOST:5222, mqtt $ZZ_HOST:1883"
}

case "${1:-}" in
start) start ;;
stop) stop ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
