package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /user/*Collection.do：我的收藏。
 */
class CollectionApi extends Api {

	CollectionApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/user/addUserCollection.do", this::addUserCollection);
		routes.put("/user/getUserCollection.do", this::getUserCollection);
		routes.put("/user/delUserCollection.do", this::delUserCollection);
	}

	private JsonObject addUserCollection(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String type = req.str("type");
		if (type == null || !type.trim().matches("[0-5]")) {
			return fail("收藏类型不对");
		}
		Collection c = new Collection();
		c.id = store.nextCollectionId++;
		c.owner = u.id;
		c.type = type.trim();
		c.uid = req.integer("uid", 0);
		c.content = req.str("content") == null ? "" : req.str("content");
		c.source = req.str("source") == null ? "" : req.str("source");
		c.time = System.currentTimeMillis();
		store.collections.put(c.id, c);
		return ok();
	}

	// result：我的收藏，新的在前
	private JsonObject getUserCollection(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		List<Collection> mine = new ArrayList<Collection>();
		for (Collection c : store.collections.values()) {
			if (c.owner == u.id) {
				mine.add(0, c);
			}
		}
		JsonArray result = new JsonArray();
		for (Collection c : mine) {
			result.add(item(c));
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	// id 是收藏id的数组；只删自己的
	private JsonObject delUserCollection(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray ids;
		try {
			JsonElement e = JsonParser.parseString(req.str("id") == null ? "" : req.str("id"));
			ids = e.isJsonArray() ? e.getAsJsonArray() : null;
		} catch (RuntimeException e) {
			ids = null;
		}
		if (ids == null || ids.size() == 0) {
			return fail("请选择要删除的收藏");
		}
		for (JsonElement e : ids) {
			Collection c = store.collections.get(e.getAsLong());
			if (c != null && c.owner == u.id) {
				store.collections.remove(c.id);
			}
		}
		return ok();
	}

	// 列表里的一项：0 文字、1 图片、5 语音的 title 就是内容；链接类的 title、url 都是地址
	private JsonObject item(Collection c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("type", c.type);
		o.addProperty("title", c.content);
		o.addProperty("content", c.content);
		o.addProperty("source", c.source);
		if (!c.type.equals("0") && !c.type.equals("1") && !c.type.equals("5")) {
			o.addProperty("url", c.content);
		}
		Share.Detail card = c.type.equals("3") && c.content.matches("[0-9]{1,18}") ? CircleApi.detail(store, Long.parseLong(c.content)) : null;
		JsonObject matterMsg = c.type.equals("4") ? store.matterMsgs.get(c.uid) : null;
		if (matterMsg != null) {// 群播台的消息、文章：uid 是消息的 id
			card = StationApi.card(store, matterMsg);
		}
		if (card != null) {// 分享的链接卡片：content 是卡片的 id，显示卡片的标题、图片，打开它的网页
			o.addProperty("title", card.title);
			o.addProperty("urlImg", card.image);
			o.addProperty("url", card.content);
		}
		User author = store.users.get(c.uid);
		if (author != null && !c.type.equals("4")) {
			o.addProperty("userName", author.nickName);
			o.addProperty("headImgUrl", author.headImageUrl);
		}
		o.addProperty("updateDate", c.time);
		o.addProperty("createTime", c.time);
		return o;
	}
}
