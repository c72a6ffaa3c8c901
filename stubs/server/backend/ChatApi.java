package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /chat/*：群聊成员（聊天室在 prosody 上，成员记在这里）。
 */
class ChatApi extends Api {

	ChatApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/chat/handleMember.do", this::handleMember);
	}

	// 把 userJID 里的人加为 roomJID 的成员；房间还没有记录时（刚建的群）调用的人就是群主
	private JsonObject handleMember(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		if (!"add".equals(req.str("handleType"))) {
			return fail("不支持的操作");
		}
		Long roomId = roomId(req.str("roomJID"));
		if (roomId == null) {
			return fail("群聊不存在");
		}
		List<User> users = new ArrayList<User>();
		String jids = req.str("userJID");
		JsonElement list = jids == null ? null : JsonParser.parseString(jids);
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
			return fail("请选择联系人");
		}
		for (JsonElement jid : list.getAsJsonArray()) {
			Long id = userId(jid.getAsString());
			User m = id == null ? null : store.users.get(id);
			if (m == null) {
				return fail("用户不存在");
			}
			users.add(m);
		}
		Room room = store.rooms.get(roomId);
		if (room == null) {
			room = new Room();
			room.id = roomId;
			room.owner = u.id;
			room.members.add(u.id);
			store.rooms.put(roomId, room);
		} else if (!room.members.contains(u.id)) {
			return fail("你不是该群成员");
		}
		for (User m : users) {
			room.members.add(m.id);
		}
		return ok();
	}

	/** 房间 jid "<房间号>@conference.<host>" 的房间号，不是这个样子的 null */
	static Long roomId(String jid) {
		if (jid == null || !jid.contains("@conference.")) {
			return null;
		}
		return number(jid.substring(0, jid.indexOf('@')));
	}

	/** 用户 jid "<id>@<host>" 的 id */
	static Long userId(String jid) {
		return jid == null || jid.indexOf('@') < 0 ? null : number(jid.substring(0, jid.indexOf('@')));
	}

	private static Long number(String s) {
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
