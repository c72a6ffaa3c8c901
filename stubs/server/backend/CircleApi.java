package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * /friend/* 里互动圈的接口：分享、赞、评论、转发、删除。
 * 圈子里是自己和好友的分享；一个人的相册谁都能看。设置里的名单挡人：
 * 黑名单(204)两边都看不到，205 里的人看不到我的，206 里的人的我不在圈子里看。
 */
class CircleApi extends Api {

	CircleApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/friend/queryShareInfoList.do", this::queryShareInfoList);
		routes.put("/friend/addShareInfo.do", this::addShareInfo);
		routes.put("/friend/createShareInfo.do", this::createShareInfo);
		routes.put("/friend/praiseDynamicMsg.do", this::praiseDynamicMsg);
		routes.put("/friend/cancelPraiseDynamicMsg.do", this::cancelPraiseDynamicMsg);
		routes.put("/friend/commentDynamicMsg.do", this::commentDynamicMsg);
		routes.put("/friend/deleteCommentDynamicMsg.do", this::deleteCommentDynamicMsg);
		routes.put("/friend/forwardMessage.do", this::forwardMessage);
		routes.put("/friend/deleteShareInfo.do", this::deleteShareInfo);
	}

	/** 某条分享里的一段内容（收藏的链接卡片按它的 id 找），找不到时 null */
	static Share.Detail detail(Store store, long id) {
		for (Share s : store.shares.values()) {
			for (Share.Detail d : s.details) {
				if (d.id == id) {
					return d;
				}
			}
		}
		return null;
	}

	/** 资料里的"朋友圈最新图片"：viewer 看得到的 author 的分享里的图片，新的在前，最多 4 张 */
	static JsonArray latestImages(Store store, User viewer, User author) {
		JsonArray latest = new JsonArray();
		if (!canSee(viewer, author)) {
			return latest;
		}
		List<String> images = new ArrayList<String>();
		for (Share s : store.shares.values()) {
			if (s.uid == author.id) {
				int at = 0;// 后发的分享的图片排到前面
				for (Share.Detail d : s.details) {
					if (d.contentType == 1) {
						images.add(at++, d.content);
					}
				}
			}
		}
		for (int i = 0; i < images.size() && i < 4; i++) {
			latest.add(images.get(i));
		}
		return latest;
	}

	/** author 的分享 viewer 看不看得到（相册、详情）：黑名单两边都挡，author 不让 viewer 看(205)也挡 */
	static boolean canSee(User viewer, User author) {
		return viewer.id == author.id || !viewer.settingUsers(204).contains(author.id)
				&& !author.settingUsers(204).contains(viewer.id) && !author.settingUsers(205).contains(viewer.id);
	}

	/** 圈子里有没有 author 的分享：自己的，或看得到的好友的、又没设不看他(206)的 */
	static boolean inFeed(User viewer, User author) {
		return viewer.id == author.id || viewer.friends.contains(author.id) && canSee(viewer, author)
				&& !viewer.settingUsers(206).contains(author.id);
	}

	// 没有 uid、dynId：我的圈子；有 uid：那个人的相册（不是我时带上他的资料 friendUser）；有 dynId：就那一条。
	// pageIndex 是跳过的条数，新的在前
	private JsonObject queryShareInfoList(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		long uid = req.id("uid");
		long dynId = req.id("dynId");
		List<Share> list = new ArrayList<Share>();
		JsonObject o = ok();
		if (dynId != 0) {
			Share s = store.shares.get(dynId);
			if (s != null && canSee(me, store.users.get(s.uid))) {
				list.add(s);
			}
		} else if (uid != 0) {
			User owner = store.users.get(uid);
			if (owner == null) {
				return fail("没有这个用户");
			}
			if (canSee(me, owner)) {
				for (Share s : store.shares.values()) {
					if (s.uid == uid) {
						list.add(s);
					}
				}
			}
			if (uid != me.id) {
				o.add("friendUser", owner.asFriend(me));
			}
		} else {
			for (Share s : store.shares.values()) {
				if (inFeed(me, store.users.get(s.uid))) {
					list.add(s);
				}
			}
		}
		Collections.reverse(list);
		int from = Math.max(0, req.integer("pageIndex", 0));
		int size = req.integer("pageSize", 10);
		JsonArray page = new JsonArray();
		for (int i = from; i < list.size() && i < from + size; i++) {
			page.add(list.get(i).json(store));
		}
		o.add("page", page);
		return o;
	}

	// 发表：文字和已上传的图片地址（images），回 page:[新分享]
	private JsonObject addShareInfo(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		List<String> images = new ArrayList<String>();
		JsonArray array = req.array("images");
		if (array != null) {
			for (JsonElement e : array) {
				images.add(e.getAsString());
			}
		}
		return publish(me, req.str("content"), images, req.str("local"));
	}

	// 发表，图片作为文件段一起传上来（段名随便）
	private JsonObject createShareInfo(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		List<String> images = new ArrayList<String>();
		for (Req.Part file : req.files()) {
			images.add(backend.saveFile(file.data, FileApi.extension(file.filename)));
		}
		return publish(me, req.str("content"), images, req.str("local"));
	}

	private JsonObject publish(User me, String content, List<String> images, String local) {
		if ((content == null || content.isEmpty()) && images.isEmpty()) {
			return fail("分享的内容是空的");
		}
		Share s = newShare(me);
		s.local = local == null || local.isEmpty() ? null : local;
		if (content != null && !content.isEmpty()) {
			Share.Detail d = new Share.Detail();
			d.id = store.nextItemId++;
			d.contentType = 0;
			d.content = content;
			d.title = "";// 普通内容没有卡片的标题和图片（app 转发时把空的当作没有，null 会让它出错）
			d.image = "";
			s.details.add(d);
		}
		for (String image : images) {
			Share.Detail d = new Share.Detail();
			d.id = store.nextItemId++;
			d.contentType = 1;
			d.content = image;
			d.title = "";
			d.image = "";
			s.details.add(d);
		}
		JsonArray page = new JsonArray();
		page.add(s.json(store));
		JsonObject o = ok();
		o.add("page", page);
		return o;
	}

	private Share newShare(User me) {
		return newShare(store, me);
	}

	/** me 的一条新分享，已放进圈子 */
	static Share newShare(Store store, User me) {
		Share s = new Share();
		s.id = store.nextItemId++;
		s.uid = me.id;
		s.createTime = System.currentTimeMillis();
		store.shares.put(s.id, s);
		return s;
	}

	// 看得到的分享才能赞、评论、转发
	private Share visible(User me, Req req, String key) {
		Share s = store.shares.get(req.id(key));
		return s != null && canSee(me, store.users.get(s.uid)) ? s : null;
	}

	// 赞：一人一条一个赞，已赞过回原来那个的 pid
	private JsonObject praiseDynamicMsg(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		Share s = visible(me, req, "dynId");
		if (s == null) {
			return fail("分享已删除");
		}
		Share.Praise p = null;
		for (Share.Praise old : s.praises) {
			if (old.uid == me.id) {
				p = old;
			}
		}
		if (p == null) {
			p = new Share.Praise();
			p.id = store.nextItemId++;
			p.uid = me.id;
			p.createTime = System.currentTimeMillis();
			s.praises.add(p);
			chase(s, me, 1, null, p.id);
		}
		JsonObject o = ok();
		o.addProperty("pid", p.id);
		return o;
	}

	// 取消我的赞（pid 是赞的 id）
	private JsonObject cancelPraiseDynamicMsg(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		long pid = req.id("pid");
		for (Share s : store.shares.values()) {
			for (Iterator<Share.Praise> it = s.praises.iterator(); it.hasNext();) {
				Share.Praise p = it.next();
				if (p.id == pid && p.uid == me.id) {
					it.remove();
					removeChases(pid);
					return ok();
				}
			}
		}
		return fail("没有这个赞");
	}

	// 评论（commentParentId -1）或回复一条评论；parentId 是被回复的人：分享者或那条评论的人。回新评论的 cid
	private JsonObject commentDynamicMsg(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		Share s = visible(me, req, "dynId");
		if (s == null) {
			return fail("分享已删除");
		}
		String content = req.str("content");
		if (content == null || content.trim().isEmpty()) {
			return fail("评论内容是空的");
		}
		Share.Comment c = new Share.Comment();
		String replyTo = req.str("commentParentId");
		c.commentParentId = replyTo == null ? -1 : Long.parseLong(replyTo.trim());
		if (c.commentParentId == -1) {
			c.parentId = s.uid;
		} else {
			Share.Comment parent = s.comment(c.commentParentId);
			if (parent == null) {
				return fail("评论已删除");
			}
			c.parentId = parent.uid;
		}
		c.id = store.nextItemId++;
		c.uid = me.id;
		c.content = content;
		c.createTime = System.currentTimeMillis();
		s.comments.add(c);
		chase(s, me, 0, content, c.id);
		JsonObject o = ok();
		o.addProperty("cid", c.id);
		return o;
	}

	// 删我的评论，连同对它的回复
	private JsonObject deleteCommentDynamicMsg(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		long cid = req.id("cid");
		for (Share s : store.shares.values()) {
			Share.Comment c = s.comment(cid);
			if (c != null && c.uid == me.id) {
				removeComment(s, c);
				return ok();
			}
		}
		return fail("没有这条评论");
	}

	private void removeComment(Share s, Share.Comment c) {
		s.comments.remove(c);
		removeChases(c.id);
		for (Share.Comment reply : new ArrayList<Share.Comment>(s.comments)) {
			if (reply.commentParentId == c.id) {
				removeComment(s, reply);
			}
		}
	}

	// 转发：我的一条链接卡片分享（type 1），卡片是原分享的文字、第一张图和它的网页；转发的转发沿用原来的卡片
	private JsonObject forwardMessage(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		Share original = visible(me, req, "friendDynamicId");
		if (original == null) {
			return fail("分享已删除");
		}
		Share.Detail card = new Share.Detail();
		card.id = store.nextItemId++;
		card.contentType = 2;
		if (original.type == 1 && !original.details.isEmpty()) {
			Share.Detail old = original.details.get(0);
			card.title = old.title;
			card.image = old.image;
			card.content = old.content;
		} else {
			card.title = original.text();
			card.image = original.firstImage();
			card.content = backend.sharePageUrl(original.id);
		}
		Share s = newShare(me);
		s.type = 1;
		String message = req.str("message");
		s.forwardMessage = message == null ? "" : message;
		s.resourceDynamicId = original.type == 1 ? original.resourceDynamicId : original.id;
		s.details.add(card);
		JsonObject results = new JsonObject();
		results.add("friendDynamic", s.json(store));
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 删我的分享，连同它的赞、评论和互动消息
	private JsonObject deleteShareInfo(Req req) {
		User me = req.user();
		if (me == null) {
			return notLoggedIn();
		}
		Share s = store.shares.get(req.id("dynId"));
		if (s == null || s.uid != me.id) {
			return fail("不能删除这条分享");
		}
		store.shares.remove(s.id);
		for (Iterator<Chase> it = store.chases.iterator(); it.hasNext();) {
			if (it.next().shareId == s.id) {
				it.remove();
			}
		}
		return ok();
	}

	// 别人的分享上的评论和赞记两条互动消息：分享者的"追我的"和我的"我追的"
	private void chase(Share s, User actor, int type, String comment, long itemId) {
		if (actor.id == s.uid) {
			return;
		}
		for (boolean mine : new boolean[] { false, true }) {
			Chase c = new Chase();
			c.id = store.nextItemId++;
			c.owner = mine ? actor.id : s.uid;
			c.mine = mine;
			c.actor = actor.id;
			c.shareId = s.id;
			c.type = type;
			c.comment = comment;
			c.itemId = itemId;
			c.createTime = System.currentTimeMillis();
			store.chases.add(c);
		}
		// 推给分享者：{"type":4,"headImageUrl":动手的人的头像}，app 的互动消息数加一
		JsonObject push = new JsonObject();
		push.addProperty("type", 4);
		push.addProperty("headImageUrl", actor.headImageUrl);
		Mqtt.publish(backend.host, "user/" + s.uid, push.toString());
	}

	private void removeChases(long itemId) {
		for (Iterator<Chase> it = store.chases.iterator(); it.hasNext();) {
			if (it.next().itemId == itemId) {
				it.remove();
			}
		}
	}
}
