package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动圈的一条分享，带它的内容、赞和评论（评论平放，回复记着它回复的评论）。
 */
class Share {

	/** 一段内容：contentType 0 文字，1 图片地址；转发的链接卡片有 title、image 和要打开的地址 content */
	static class Detail {
		long id;
		int contentType;
		String content;
		String image;
		String title;
	}

	static class Praise {
		long id;
		long uid;
		long createTime;
	}

	static class Comment {
		long id;
		long uid;
		long parentId;// 被回复人的 id；直接评论时是分享者
		long commentParentId = -1;// 回复的评论，直接评论时 -1
		String content;
		long createTime;
	}

	long id;
	long uid;// 分享者
	int type;// 0 普通分享，1 转发（链接卡片）
	String forwardMessage = "";
	long resourceDynamicId;// 转发的原分享
	String local;
	long createTime;
	final List<Detail> details = new ArrayList<Detail>();
	final List<Praise> praises = new ArrayList<Praise>();
	final List<Comment> comments = new ArrayList<Comment>();

	/** 文字（转发的是卡片标题） */
	String text() {
		StringBuilder s = new StringBuilder();
		for (Detail d : details) {
			if (d.contentType == 0 && d.content != null) {
				s.append(d.content);
			} else if (d.contentType == 2 && d.title != null) {
				s.append(d.title);
			}
		}
		return s.toString();
	}

	/** 第一张图片，没有时 null */
	String firstImage() {
		for (Detail d : details) {
			if (d.contentType == 1) {
				return d.content;
			}
			if (d.contentType == 2 && d.image != null) {
				return d.image;
			}
		}
		return null;
	}

	Comment comment(long cid) {
		for (Comment c : comments) {
			if (c.id == cid) {
				return c;
			}
		}
		return null;
	}

	/** app 的 GroupShareMessage：分享者的名字、头像和店铺取现在的，评论按回复关系套成树 */
	JsonObject json(Store store) {
		User author = store.users.get(uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("uid", uid);
		o.addProperty("uname", author.nickName);
		o.addProperty("uheadImageUrl", author.headImageUrl);
		o.addProperty("createTime", createTime);
		if (local != null) {
			o.addProperty("local", local);
		}
		o.addProperty("type", type);
		o.addProperty("forwardMessage", forwardMessage);
		o.addProperty("resourceDynamicId", resourceDynamicId);
		if (!author.ushopUrl.isEmpty()) {// 没有店铺时不给：app 见到地址就显示店铺按钮
			o.addProperty("ushopUrl", author.ushopUrl);
			o.addProperty("shopName", author.shopName);
		}
		o.addProperty("showShop", author.showShop);
		JsonArray ds = new JsonArray();
		for (Detail d : details) {
			JsonObject j = new JsonObject();
			j.addProperty("id", d.id);
			j.addProperty("dynamicId", id);
			j.addProperty("contentType", d.contentType);
			j.addProperty("content", d.content);
			j.addProperty("image", d.image);
			j.addProperty("title", d.title);
			ds.add(j);
		}
		o.add("details", ds);
		JsonArray ps = new JsonArray();
		for (Praise p : praises) {
			JsonObject j = new JsonObject();
			j.addProperty("id", p.id);
			j.addProperty("did", id);
			j.addProperty("uid", p.uid);
			j.addProperty("nickName", store.users.get(p.uid).nickName);
			j.addProperty("createTime", p.createTime);
			ps.add(j);
		}
		o.add("praise", ps);
		o.add("comment", replies(store, -1));
		return o;
	}

	// 回复某条评论的那些（-1：直接评论），各带自己的回复
	private JsonArray replies(Store store, long commentParentId) {
		JsonArray list = new JsonArray();
		for (Comment c : comments) {
			if (c.commentParentId != commentParentId) {
				continue;
			}
			JsonObject j = new JsonObject();
			j.addProperty("id", c.id);
			j.addProperty("did", id);
			j.addProperty("uid", c.uid);
			j.addProperty("parentId", c.parentId);
			j.addProperty("nickName", store.users.get(c.uid).nickName);
			j.addProperty("content", c.content);
			j.addProperty("createTime", c.createTime);
			if (c.commentParentId != -1) {
				j.addProperty("parentNickname", store.users.get(c.parentId).nickName);
			}
			j.addProperty("commentParentId", c.commentParentId);
			j.add("children", replies(store, c.id));
			list.add(j);
		}
		return list;
	}
}
