package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * 手机通讯录和邀请：/user/searchContact.do 查通讯录里的号码谁在用追追，
 * /user/sendPrviateSMS.do 给还没用追追的人发邀请短信（这里发不了短信，写进日志）。
 * 通讯录里还没用追追的号码记成上传人的 contacts，好友列表里作"未使用追追"（iszhuizhui 0）给出。
 */
class ContactApi extends Api {

	ContactApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/user/searchContact.do", this::searchContact);
		routes.put("/user/sendPrviateSMS.do", this::sendPrviateSMS);
	}

	// contacts 是号码数组；results.list 和它一一对应：status 0 没用追追，1 是追追用户，uid 是他的 id
	private JsonObject searchContact(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String contacts = req.str("contacts");
		JsonElement phones = contacts == null ? null : JsonParser.parseString(contacts);
		if (phones == null || !phones.isJsonArray()) {
			return fail("没有通讯录号码");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : phones.getAsJsonArray()) {
			String phone = e.getAsString();
			User f = store.byPhone(phone);
			JsonObject item = new JsonObject();
			item.addProperty("phone", phone);
			if (f != null) {
				item.addProperty("status", 1);
				item.addProperty("uid", String.valueOf(f.id));
			} else {
				User c = store.invitee(phone);
				u.contacts.add(c.id);
				item.addProperty("status", 0);
				item.addProperty("uid", String.valueOf(c.id));
			}
			list.add(item);
		}
		// app 取 results 里从 "[" 到倒数第二个字符，所以数组是 results 唯一的成员
		JsonObject results = new JsonObject();
		results.add("list", list);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 给 toid 的手机发邀请短信：短信发不了，正文（去掉链接标签）写进日志
	private JsonObject sendPrviateSMS(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String toid = req.str("toid");
		User to = toid == null ? null : store.users.get(Long.valueOf(toid));
		if (to == null) {
			return fail("用户不存在");
		}
		if (to.phone.isEmpty()) {
			return fail("对方没有手机号");
		}
		String content = req.str("content") == null ? "" : req.str("content").replaceAll("<[^>]*>", "");
		System.out.println("Invite SMS to " + to.phone + " from " + u.id + ": " + content);
		return ok();
	}
}
