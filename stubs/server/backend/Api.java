package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 一个区（user、file、friend……）的接口：addTo 把 "/<area>/<name>.do" 和处理方法放进路由表。
 * 回答都是 HTTP 200 的 JSON：code 0 成功，1 失败（带 error），2 看各接口的意思。
 */
abstract class Api {

	/** 一个接口 */
	interface Handler {
		JsonObject handle(Req req) throws Exception;
	}

	final Backend backend;
	final Store store;

	Api(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	abstract void addTo(Map<String, Handler> routes);

	static JsonObject ok() {
		return code(0);
	}

	static JsonObject code(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}

	static JsonObject fail(String error) {
		JsonObject o = code(1);
		o.addProperty("error", error);
		return o;
	}

	/** token 不对 */
	static JsonObject notLoggedIn() {
		return fail("请先登录");
	}
}
