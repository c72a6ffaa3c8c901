package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * /userSetting/*：个人设置。值按 app 发来的原样存、原样还（app 把 "0" 当开，开关打开时却发 1）。
 */
class SettingApi extends Api {

	/** setUserSetting 的事件 → SettingMessage 的键 */
	static final Map<Integer, String> EVENTS = new HashMap<Integer, String>();
	static final String[] KEYS = { "showLbs", "addValidate", "voice", "showShop", "shake", "acceptNotify", "notDisturb" };

	static {
		EVENTS.put(101, "acceptNotify");
		EVENTS.put(102, "notDisturb");
		EVENTS.put(103, "voice");
		EVENTS.put(104, "shake");
		EVENTS.put(201, "addValidate");
		EVENTS.put(202, "showLbs");
		EVENTS.put(203, "showShop");
	}

	SettingApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/userSetting/getUserSetting.do", this::getUserSetting);
		routes.put("/userSetting/setUserSetting.do", this::setUserSetting);
		routes.put("/userSetting/setSettingUsers.do", this::setSettingUsers);
	}

	// results.data 是 SettingMessage，没设过的项是 "0"
	private JsonObject getUserSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", String.valueOf(u.id));
		data.addProperty("userId", String.valueOf(u.id));
		for (String key : KEYS) {
			data.addProperty(key, u.setting(key));
		}
		JsonObject results = new JsonObject();
		results.add("data", data);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 一项设置：event 是哪项，eventValue 是值
	private JsonObject setUserSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String key = EVENTS.get(req.integer("event", 0));
		String value = req.str("eventValue");
		if (key == null || value == null) {
			return fail("没有这个设置");
		}
		u.settings.put(key, value);
		return ok();
	}

	// 按用户设的名单（204 黑名单，205、206 朋友圈，401、402 单个好友的聊天设置）：type 1 加入 friendIds，0 或 2 移出
	private JsonObject setSettingUsers(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int event = req.integer("event", 0);
		String ids = req.str("friendIds");
		JsonElement friendIds = ids == null ? null : JsonParser.parseString(ids);
		if (event == 0 || friendIds == null || !friendIds.isJsonArray()) {
			return fail("参数错误");
		}
		for (JsonElement e : friendIds.getAsJsonArray()) {
			if (!store.users.containsKey(e.getAsLong())) {
				return fail("用户不存在");
			}
		}
		boolean add = req.integer("type", 1) == 1;
		for (JsonElement e : friendIds.getAsJsonArray()) {
			if (add) {
				u.userSet(event).add(e.getAsLong());
			} else {
				u.userSet(event).remove(e.getAsLong());
			}
		}
		return ok();
	}
}
