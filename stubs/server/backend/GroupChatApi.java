/*
 * Serves four group-chat routes from the shared store: member list, pin check, pin setting and
 * joined rooms. Each handler first requires a logged-in user; pinning is the set of user ids in
 * room.top, written by setting.do and read back by check.do and getJoinRoomList.do.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /groupChat/*：群聊成员、我加入的群聊、群聊的置顶设置（code 501）。
 */
class GroupChatApi extends Api {

	/** 置顶聊天 */
	static final int TOP = 501;

	GroupChatApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/groupChat/getGroupMemberList.do", this::getGroupMemberList);
		routes.put("/groupChat/check.do", this::check);
		routes.put("/groupChat/setting.do", this::setting);
		routes.put("/groupChat/getJoinRoomList.do", this::getJoinRoomList);
	}

	// results.list：成员（RoomUser），只给群里的人看
	private JsonObject getGroupMemberList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		Room room = room(req);
		if (room == null) {
			return fail("群聊不存在");
		}
		if (!room.members.contains(u.id)) {
			return fail("你不是该群成员");
		}
		JsonArray list = new JsonArray();
		for (long id : room.members) {
			User m = store.users.get(id);
			JsonObject o = new JsonObject();
			o.addProperty("userId", m.id);
			o.addProperty("nickName", m.nickName);
			o.addProperty("headImageUrl", m.headImageUrl);
			list.add(o);
		}
		return results(list);
	}

	// 置顶开关的状态 results.status：和 setting.do 存的一样，1 置顶，0 没置顶
	private JsonObject check(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		if (req.integer("code", 0) != TOP) {
			return fail("没有这项设置");
		}
		Room room = room(req);
		JsonObject results = new JsonObject();
		results.addProperty("status", room != null && room.top.contains(u.id) ? "1" : "0");
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 开关打开时 status 1：置顶；0 取消置顶
	private JsonObject setting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		if (req.integer("code", 0) != TOP) {
			return fail("没有这项设置");
		}
		Room room = room(req);
		if (room == null || !room.members.contains(u.id)) {
			return fail("你不是该群成员");
		}
		if (req.integer("status", 0) == 1) {
			room.top.add(u.id);
		} else {
			room.top.remove(u.id);
		}
		return ok();
	}

	// 我加入的群聊（TopMucRoom：ofMucRoom 和 isTopChat）；群名称只在 app 里，naturalName 为空
	private JsonObject getJoinRoomList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray list = new JsonArray();
		for (Room room : store.rooms.values()) {
			if (room.members.contains(u.id)) {
				JsonObject muc = new JsonObject();
				muc.addProperty("name", String.valueOf(room.id));
				muc.addProperty("naturalName", "");
				muc.addProperty("description", "");
				JsonObject top = new JsonObject();
				top.add("ofMucRoom", muc);
				top.addProperty("isTopChat", room.top.contains(u.id) ? 1 : 0);
				list.add(top);
			}
		}
		return results(list);
	}

	private Room room(Req req) {
		String groupId = req.str("groupId");
		return groupId == null ? null : store.rooms.get(Long.valueOf(groupId));
	}

	private static JsonObject results(JsonArray list) {
		JsonObject results = new JsonObject();
		results.add("list", list);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}
}
