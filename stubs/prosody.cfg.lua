-- 追追的 XMPP 服务器: Debian 的 prosody, 只听本机回环地址; 由 stubs/servers.sh 启动
local run = os.getenv("ZZ_RUN")
local host = os.getenv("ZZ_HOST") or "localhost"

run_as_root = true
pidfile = run .. "/prosody.pid"
data_path = run .. "/prosody"
log = { info = run .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

-- 服务器替身补上的模块在本文件旁的 prosody-modules 里 (prosody 会换工作目录, 要绝对路径)
plugin_paths = { debug.getinfo(1, "S").source:match("^@(.*)/[^/]*$") .. "/prosody-modules" }
modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "flexible_offline", "ping", "private", "vcard" }
modules_disabled = { "tls", "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
storage = "internal"

VirtualHost (host)

Component ("conference." .. host) "muc"
	muc_room_locking = false
