package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /complaint/add.do：投诉一个用户、群播台文章或群聊，存下来（写进日志，后台的人去看）。
 */
class ComplaintApi extends Api {

	ComplaintApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/complaint/add.do", this::add);
	}

	// content 是原因（色情、欺诈骗钱……），type 被投诉的是什么，complaintId 是它的 id（好友资料页来的没有，为 0）
	private JsonObject add(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String content = req.str("content");
		if (content == null || content.isEmpty()) {
			return fail("请选择投诉原因");
		}
		Complaint c = new Complaint();
		c.uid = u.id;
		c.type = req.integer("type", -1);
		String id = req.str("complaintId");
		c.complaintId = id == null ? 0 : Long.parseLong(id);
		c.content = content;
		c.time = System.currentTimeMillis();
		store.complaints.add(c);
		System.out.println("complaint from " + c.uid + ": type " + c.type + " id " + c.complaintId + " " + c.content);
		return ok();
	}
}
