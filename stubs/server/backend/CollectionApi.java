package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 收藏：/user/addUserCollection.do。
 */
class CollectionApi extends Api {

	CollectionApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/user/addUserCollection.do", this::addUserCollection);
	}

	// 收藏一段文字、一张图、一个链接或一条资讯（type 的意思见 Collection）
	private JsonObject addUserCollection(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		String type = req.str("type");
		String content = req.str("content");
		if (type == null || content == null) {
			return fail("收藏的内容是空的");
		}
		Collection c = new Collection();
		c.id = store.nextItemId++;
		c.owner = me.id;
		c.type = type;
		c.uid = req.id("uid");
		c.content = content;
		c.source = req.str("source");
		c.createTime = System.currentTimeMillis();
		store.collections.add(c);
		return ok();
	}
}
