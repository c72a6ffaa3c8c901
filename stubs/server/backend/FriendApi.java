package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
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
		routes.put("/friend/getFriendInfo.do", this::getFriendInfo);
		routes.put("/friend/addFriend.do", this::addFriend);
	}

	// 一个用户的资料(按 uid)：不是好友 0，是好友 2，没有这个用户 0 且 userInfo 为 null
	private JsonObject getFriendInfo(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		User other = null;
		try {
			other = store.users.get(Long.valueOf(req.str("uid")));
		} catch (RuntimeException e) {
			// uid 不是数字
		}
		if (other == null) {// app 把没有 userInfo 的 0 当作"用户不存在"
			JsonObject o = ok();
			o.add("userInfo", JsonNull.INSTANCE);
			return o;
		}
		JsonObject info = other.asFriend();
		info.add("friendImg", new JsonArray());// 还没有圈子图片
		JsonObject o = code(u.friends.contains(other.id) ? 2 : 0);
		o.add("userInfo", info);
		return o;
	}

	// 加好友：还没有"加我要验证"的设置，都当作不用验证，马上成为好友
	private JsonObject addFriend(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		User other = null;
		try {
			other = store.users.get(Long.valueOf(req.str("uid")));
		} catch (RuntimeException e) {
			// uid 不是数字
		}
		if (other == null) {
			return fail("用户不存在");
		}
		if (other == u) {
			return fail("不能添加自己为好友");
		}
		if (u.friends.contains(other.id)) {
			return fail("你们已经是好友");
		}
		u.friends.add(other.id);
		other.friends.add(u.id);
		return ok();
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
