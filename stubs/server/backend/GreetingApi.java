package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /usersms/*：给附近的人、摇到的人打招呼(type 1 附近，2 摇一摇)，看谁向我打过招呼、和某人的招呼，清空打招呼的人。
 */
class GreetingApi extends Api {

	GreetingApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/usersms/sendSms.do", this::sendSms);
		routes.put("/usersms/smsUserList.do", this::smsUserList);
		routes.put("/usersms/smsList.do", this::smsList);
		routes.put("/usersms/clearSmsUser.do", this::clearSmsUser);
	}

	// 向 toUid 打招呼，推给他 {"type":3,"userSms":UserSms(带我的 userInfo)}
	private JsonObject sendSms(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String toUid = req.str("toUid");
		User to = toUid == null ? null : store.users.get(Long.valueOf(toUid));
		if (to == null || to.invitee) {
			return fail("用户不存在");
		}
		if (to.id == u.id) {
			return fail("不能向自己打招呼");
		}
		String content = req.str("content");
		if (content == null || content.trim().isEmpty()) {
			return fail("内容不能为空");
		}
		Greeting g = new Greeting();
		g.id = store.nextGreetingId++;
		g.from = u.id;
		g.to = to.id;
		g.type = req.integer("type", 1);
		g.content = content;
		g.time = System.currentTimeMillis();
		store.greetings.add(g);
		// 推给对方，app 在会话列表里显示"[附近的人]"
		JsonObject sms = g.json();
		sms.add("userInfo", u.asFriend(to));
		JsonObject push = new JsonObject();
		push.addProperty("type", 3);
		push.add("userSms", sms);
		Mqtt.publish(backend.host, "user/" + to.id, push.toString());
		return ok();
	}

	// 这种招呼(type)向我打过招呼的人，最近的在前，清空之前的不算；page 从 1 起，每页 index 个
	private JsonObject smsUserList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int type = req.integer("type", 1);
		Set<Long> senders = new LinkedHashSet<Long>();
		for (int i = store.greetings.size() - 1; i >= 0; i--) {
			Greeting g = store.greetings.get(i);
			if (g.to == u.id && g.type == type && g.id > u.greetingsCleared) {
				senders.add(g.from);
			}
		}
		List<Long> all = new ArrayList<Long>(senders);
		int size = Math.max(1, req.integer("index", 15));
		int from = Math.max(0, (req.integer("page", 1) - 1) * size);
		JsonArray result = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			result.add(store.users.get(all.get(i)).asFriend(u));
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	// 我和 sendId 之间的招呼，两个方向，最近的在前
	private JsonObject smsList(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String sendId = req.str("sendId");
		if (sendId == null) {
			return fail("用户不存在");
		}
		long other = Long.parseLong(sendId);
		JsonArray result = new JsonArray();
		for (int i = store.greetings.size() - 1; i >= 0; i--) {
			Greeting g = store.greetings.get(i);
			if (g.from == u.id && g.to == other || g.from == other && g.to == u.id) {
				result.add(g.json());
			}
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	// 清空打招呼的人：到现在为止的招呼不再列出
	private JsonObject clearSmsUser(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.greetingsCleared = store.nextGreetingId - 1;
		return ok();
	}
}
