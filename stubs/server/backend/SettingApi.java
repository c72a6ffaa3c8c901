package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

/**
 * /userSetting/*、/userconfig/*：个人设置、黑名单和朋友圈名单、店铺。
 * 设置项（event）：101 新消息通知、102 免打扰(1 全天 2 夜间 0 关)、103 声音、104 震动、
 * 201 加我需验证、202 显示我的距离、203 显示店铺；名单：204 黑名单、205 不让他看我的朋友圈、206 不看他的朋友圈。
 */
class SettingApi extends Api {

	// getUserSetting 里各设置项的键
	private static final int[] EVENTS = { 101, 102, 103, 104, 201, 202, 203 };
	private static final String[] KEYS = { "acceptNotify", "notDisturb", "voice", "shake", "addValidate", "showLbs", "showShop" };

	SettingApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/userSetting/getUserSetting.do", this::getUserSetting);
		routes.put("/userSetting/setUserSetting.do", this::setUserSetting);
		routes.put("/userSetting/setSettingUsers.do", this::setSettingUsers);
		routes.put("/userSetting/getSettingUsers.do", this::getSettingUsers);
		routes.put("/userconfig/updateShopUrlAndName.do", this::updateShopUrlAndName);
	}

	// results.data：各设置项的值，原样存原样回（app 把 "0" 当作关）
	private JsonObject getUserSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", u.id);
		data.addProperty("userId", u.id);
		for (int i = 0; i < EVENTS.length; i++) {
			data.addProperty(KEYS[i], u.setting(EVENTS[i]));
		}
		JsonObject results = new JsonObject();
		results.add("data", data);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	private JsonObject setUserSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int event = req.integer("event", 0);
		if (!isSetting(event)) {
			return fail("没有这个设置项");
		}
		String value = req.str("eventValue");
		if (value == null || !value.trim().matches("-?[0-9]+")) {
			return fail("请给出设置值");
		}
		u.setSetting(event, Integer.parseInt(value.trim()));
		return ok();
	}

	// friendIds 是 id 的数组（数字或字符串）；type 1 加入，0、2 移出
	private JsonObject setSettingUsers(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int event = req.integer("event", 0);
		if (event != 204 && event != 205 && event != 206 && event != 401 && event != 402) {
			return fail("没有这个名单");
		}
		String ids = req.str("friendIds");
		JsonArray list;
		try {
			JsonElement e = JsonParser.parseString(ids == null ? "" : ids);
			list = e.isJsonArray() ? e.getAsJsonArray() : null;
		} catch (RuntimeException e) {
			list = null;
		}
		if (list == null) {
			return fail("请选择用户");
		}
		int type = req.integer("type", 0);
		Set<Long> set = u.settingUsers(event);
		for (JsonElement e : list) {
			long id;
			try {
				id = Long.parseLong(e.getAsString().trim());
			} catch (RuntimeException ex) {
				return fail("用户id不对");
			}
			if (type == 1) {
				if (store.users.containsKey(id) && id != u.id) {
					set.add(id);
				}
			} else {
				set.remove(id);
			}
		}
		return ok();
	}

	// results.list：名单里的用户
	private JsonObject getSettingUsers(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray list = new JsonArray();
		for (long id : u.settingUsers(req.integer("event", 0))) {
			list.add(store.users.get(id).asFriend(u));
		}
		JsonObject results = new JsonObject();
		results.add("list", list);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 我的店铺：登录时随 userInfo 回到 app，显示在我的分享上
	private JsonObject updateShopUrlAndName(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String url = req.str("shopUrl");
		String name = req.str("shopName");
		if (url == null || url.trim().isEmpty() || name == null || name.trim().isEmpty()) {
			return fail("请输入店铺名称和链接");
		}
		u.ushopUrl = url;
		u.shopName = name;
		return ok();
	}

	private static boolean isSetting(int event) {
		for (int e : EVENTS) {
			if (e == event) {
				return true;
			}
		}
		return false;
	}
}
