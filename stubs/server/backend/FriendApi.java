package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /friend/*：好友。
 */
class FriendApi extends Api {

	FriendApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/friend/getFriendList.do", this::getFriendList);
	}

	// 我的好友，登录后存进 app 的库；新用户是空的
	private JsonObject getFriendList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray list = new JsonArray();
		for (long id : u.friends) {
			list.add(store.users.get(id).asFriend());
		}
		JsonObject o = ok();
		o.add("userList", list);
		return o;
	}
}
