package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * /chase/*：互动消息。"追我的"是别人对我的分享的评论和赞，"我追的"是我对别人分享的评论和赞。
 */
class ChaseApi extends Api {

	ChaseApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/chase/chaseMyInfo.do", this::chaseMyInfo);
		routes.put("/chase/myChaseInfo.do", this::myChaseInfo);
		routes.put("/chase/delete.do", this::delete);
	}

	// 追我的：results.page[]，每条 {user: 动手的人, chaseInfo}
	private JsonObject chaseMyInfo(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		JsonArray page = new JsonArray();
		for (Chase c : page(me, false, req)) {
			Share s = store.shares.get(c.shareId);
			User actor = store.users.get(c.actor);
			JsonObject user = new JsonObject();
			user.addProperty("id", actor.id);
			user.addProperty("nickname", actor.nickName);
			user.addProperty("showname", actor.nickName);
			user.addProperty("head", actor.headImageUrl);
			JsonObject info = new JsonObject();
			info.addProperty("id", c.id);
			info.addProperty("dynamicId", c.shareId);
			info.addProperty("createTime", c.createTime);
			info.addProperty("type", c.type);
			info.addProperty("comment", c.comment);
			describe(info, s, "image");
			JsonObject item = new JsonObject();
			item.add("user", user);
			item.add("chaseInfo", info);
			page.add(item);
		}
		JsonObject results = new JsonObject();
		results.add("page", page);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 我追的：results.page.result[]
	private JsonObject myChaseInfo(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		JsonArray result = new JsonArray();
		for (Chase c : page(me, true, req)) {
			Share s = store.shares.get(c.shareId);
			JsonObject item = new JsonObject();
			item.addProperty("id", c.id);
			item.addProperty("dynamicId", c.shareId);
			item.addProperty("dynamicUserId", s.uid);
			item.addProperty("createTime", c.createTime);
			item.addProperty("type", c.type);
			item.addProperty("comment", c.comment);
			describe(item, s, "imageUrl");
			result.add(item);
		}
		JsonObject page = new JsonObject();
		page.add("result", result);
		JsonObject results = new JsonObject();
		results.add("page", page);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 被评论、被赞的那条分享：有图时 contentType "1" 和第一张图，否则它的文字
	private static void describe(JsonObject o, Share s, String imageKey) {
		String image = s.firstImage();
		o.addProperty("contentType", image != null ? "1" : "0");
		o.addProperty(imageKey, image);
		o.addProperty("content", s.text());
	}

	// 我的一种互动消息，新的在前，第 currentPage 页（从 0 起）
	private List<Chase> page(User me, boolean mine, Req req) {
		List<Chase> all = new ArrayList<Chase>();
		for (Chase c : store.chases) {
			if (c.owner == me.id && c.mine == mine) {
				all.add(c);
			}
		}
		Collections.reverse(all);
		int size = req.integer("pageSize", 15);
		int from = req.integer("currentPage", 0) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	// 删我的互动消息：ids 是它们的 id
	private JsonObject delete(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		JsonArray ids = req.array("ids");
		if (ids == null) {
			return fail("没有要删除的消息");
		}
		for (int i = 0; i < ids.size(); i++) {
			long id = ids.get(i).getAsLong();
			store.chases.removeIf(c -> c.id == id && c.owner == me.id);
		}
		return ok();
	}
}
