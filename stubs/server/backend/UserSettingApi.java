package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /userSetting/*：个人设置（消息通知、免打扰、隐私），按事件号存取。
 */
class UserSettingApi extends Api {

	UserSettingApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/userSetting/getUserSetting.do", this::getUserSetting);
		routes.put("/userSetting/setUserSetting.do", this::setUserSetting);
	}

	// 主界面每次打开时取，存进 app 的设置；没设过的都是默认值
	private JsonObject getUserSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonObject results = new JsonObject();
		results.add("data", setting(u).json());
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// event 是哪一项，eventValue 原样存
	private JsonObject setUserSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String value = req.str("eventValue");
		if (value == null || !setting(u).set(req.integer("event", 0), value)) {
			return fail("没有这个设置");
		}
		return ok();
	}

	private static Setting setting(User u) {
		if (u.setting == null) {
			u.setting = new Setting(u.id);
		}
		return u.setting;
	}
}
