package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /friend/*：好友、好友申请、备注；还有 /userSetting/check.do（加某人要不要验证）。
 * 好友申请和直接加成的好友推给对方的 MQTT 主题 user/<对方id>。
 */
class FriendApi extends Api {

	FriendApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/friend/getFriendList.do", this::getFriendList);
		routes.put("/friend/searchUser.do", this::searchUser);
		routes.put("/friend/getFriendInfo.do", this::getFriendInfo);
		routes.put("/friend/addFriend.do", this::addFriend);
		routes.put("/friend/getFriendApplyList.do", this::getFriendApplyList);
		routes.put("/friend/handleApplyFriend.do", this::handleApplyFriend);
		routes.put("/friend/deleteFriend.do", this::deleteFriend);
		routes.put("/friend/updateFriendReMark.do", this::updateFriendReMark);
		routes.put("/userSetting/check.do", this::check);
	}

	// 我的好友（带我给的备注），登录后存进 app 的库；拉黑的(204)不给；后面是通讯录里还没用追追的人（iszhuizhui 0）
	private JsonObject getFriendList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray list = new JsonArray();
		for (long id : u.friends) {
			if (!u.settingUsers(204).contains(id)) {
				list.add(store.users.get(id).asFriend(u));
			}
		}
		// 通讯录里还没用追追的人（那个号码后来注册了的不算）
		for (long id : u.contacts) {
			User c = store.users.get(id);
			if (store.byPhone(c.phone) == null) {
				list.add(c.asFriend(u));
			}
		}
		JsonObject o = ok();
		o.add("userList", list);
		return o;
	}

	// 按追追号或手机号找人：0 不是好友，2 已是好友；没有这个人 userInfo 为 null
	private JsonObject searchUser(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		return userInfo(u, store.byAccount(req.str("account")));
	}

	// 按 id 看某人：同上
	private JsonObject getFriendInfo(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String uid = req.str("uid");
		return userInfo(u, uid == null ? null : store.users.get(Long.valueOf(uid)));
	}

	private JsonObject userInfo(User me, User other) {
		if (other == null) {
			JsonObject o = ok();
			o.add("userInfo", JsonNull.INSTANCE);
			return o;
		}
		JsonObject o = code(me.friends.contains(other.id) ? 2 : 0);
		JsonObject info = other.asFriend(me);
		info.add("friendImg", CircleApi.latestImages(store, me, other));
		o.add("userInfo", info);
		return o;
	}

	// 加好友：对方不用验证(addValidate 不是 1)就直接成为好友，否则给对方一条待处理的申请
	private JsonObject addFriend(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String uid = req.str("uid");
		User f = uid == null ? null : store.users.get(Long.valueOf(uid));
		if (f == null) {
			return fail("用户不存在");
		}
		if (f.invitee) {
			return fail("对方还没有开通追追");
		}
		if (f.id == u.id) {
			return fail("不能添加自己为好友");
		}
		if (u.friends.contains(f.id)) {
			return fail("你们已经是好友");
		}
		Apply a = new Apply();
		a.uid = u.id;
		a.fid = f.id;
		a.message = req.str("message") == null ? "" : req.str("message");
		a.status = req.integer("status", 0);
		a.applyTime = System.currentTimeMillis();
		if (f.setting(201) != 1) {
			befriend(u, f);
			a.id = store.nextApplyId++;
			a.handleState = 1;
			a.handleTime = a.applyTime;
			push(f.id, 2, "addFriendMsg", a);
			return ok();
		}
		for (Apply old : store.applies) {
			if (old.uid == u.id && old.fid == f.id && old.handleState == 0) {
				return fail("已发送过好友申请，请等待对方验证");
			}
		}
		a.id = store.nextApplyId++;
		store.applies.add(a);
		push(f.id, 1, "applyFriendMsg", a);
		return ok();
	}

	// 别人加我的申请，待处理的和处理过的
	private JsonObject getFriendApplyList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray list = new JsonArray();
		for (Apply a : store.applies) {
			if (a.fid == u.id) {
				list.add(a.json(store));
			}
		}
		JsonObject o = ok();
		o.add("userApplyList", list);
		return o;
	}

	// 同意(state 0)申请：按 fsid 找，没有 fsid 按申请人找；打招呼那边没有申请时直接成为好友
	private JsonObject handleApplyFriend(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		if (req.integer("state", 0) != 0) {
			return fail("只能同意好友申请");
		}
		String fsid = req.str("fsid");
		String uid = req.str("uid");
		Apply apply = null;
		for (Apply a : store.applies) {
			if (a.fid != u.id) {
				continue;
			}
			if (fsid != null ? a.id == Long.parseLong(fsid) : uid != null && a.uid == Long.parseLong(uid) && a.handleState == 0) {
				apply = a;
			}
		}
		if (fsid != null && apply == null) {
			return fail("好友申请不存在");
		}
		User f = apply != null ? store.users.get(apply.uid) : uid == null ? null : store.users.get(Long.valueOf(uid));
		if (f == null) {
			return fail("用户不存在");
		}
		befriend(u, f);
		if (apply == null) {
			apply = new Apply();
			apply.id = store.nextApplyId++;
			apply.uid = f.id;
			apply.fid = u.id;
			apply.applyTime = System.currentTimeMillis();
		}
		apply.handleState = 1;
		apply.handleTime = System.currentTimeMillis();
		push(f.id, 2, "addFriendMsg", apply);
		JsonObject o = ok();
		o.add("friendUser", f.asFriend(u));
		return o;
	}

	// 删好友：两边都删
	private JsonObject deleteFriend(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String friendId = req.str("friendId");
		User f = friendId == null ? null : store.users.get(Long.valueOf(friendId));
		if (f == null) {
			return fail("用户不存在");
		}
		u.friends.remove(f.id);
		f.friends.remove(u.id);
		u.remarks.remove(f.id);
		f.remarks.remove(u.id);
		return ok();
	}

	// 我给好友的备注，getFriendList 里作 remark 返回
	private JsonObject updateFriendReMark(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String friendId = req.str("friendId");
		if (friendId == null || !u.friends.contains(Long.valueOf(friendId))) {
			return fail("不是你的好友");
		}
		u.remarks.put(Long.valueOf(friendId), req.str("friendRemark") == null ? "" : req.str("friendRemark"));
		return ok();
	}

	// 加对方要不要验证：对方的 addValidate 设置(事件 201)，0 直接加，1 要发申请
	private JsonObject check(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String userId = req.str("userId");
		User f = userId == null ? null : store.users.get(Long.valueOf(userId));
		if (f == null) {
			return fail("用户不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("addValidate", f.setting(201));
		JsonObject results = new JsonObject();
		results.add("data", data);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	private static void befriend(User a, User b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
	}

	// 推给用户：{"type":1,"applyFriendMsg":UserApply} 好友申请，{"type":2,"addFriendMsg":UserApply} 成为好友
	private void push(long to, int type, String key, Apply a) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.add(key, a.json(store));
		Mqtt.publish(backend.host, "user/" + to, o.toString());
	}
}
