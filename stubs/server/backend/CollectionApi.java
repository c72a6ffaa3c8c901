package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 收藏（/user/addUserCollection.do）：type 0 文字，1 图片，2 外部链接，3 分享的链接，4 群播台文章，5 语音；
 * uid 和 content 的意思随 type 变（群播台文章的 uid 是消息 id）。
 */
class CollectionApi extends Api {

	CollectionApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/user/addUserCollection.do", this::addUserCollection);
	}

	// 存一条我的收藏：{id, owner, type, uid, content, source, time}
	private JsonObject addUserCollection(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String type = req.str("type");
		if (type == null || !type.trim().matches("[0-5]")) {
			return fail("收藏类型不对");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.nextCollectionId++);
		c.addProperty("owner", u.id);
		c.addProperty("type", Integer.parseInt(type.trim()));
		c.addProperty("uid", req.str("uid") == null ? "" : req.str("uid"));
		c.addProperty("content", req.str("content") == null ? "" : req.str("content"));
		c.addProperty("source", req.str("source") == null ? "" : req.str("source"));
		c.addProperty("time", System.currentTimeMillis());
		store.collections.add(0, c);
		return ok();
	}
}
