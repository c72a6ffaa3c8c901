package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

	/** setSettingUsers 的事件 */
	static final Set<Integer> USER_EVENTS = new HashSet<Integer>(Arrays.asList(204, 205, 206, 401, 402));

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

	// 按用户设的名单：event 204 黑名单、205 不让他看我的朋友圈、206 不看他的朋友圈、401 聊天强制、402 新消息提醒；
	// type 1 把 friendIds 加进名单，0 或 2 移出
	private JsonObject setSettingUsers(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int event = req.integer("event", 0);
		if (!USER_EVENTS.contains(event)) {
			return fail("没有这个设置");
		}
		String ids = req.str("friendIds");
		if (ids == null) {
			return fail("没有选择用户");
		}
		int type = req.integer("type", 1);
		for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
			if (type == 1) {
				u.userSet(event).add(id.getAsLong());
			} else {
				u.userSet(event).remove(id.getAsLong());
			}
		}
		return ok();
	}
}
