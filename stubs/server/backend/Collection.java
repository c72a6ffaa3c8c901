package backend;

import com.google.gson.JsonObject;

/**
 * 一条收藏：owner 收藏了 uid 的一样东西。json() 就是 app 的 MyCollectioneMessage。
 */
class Collection {

	long id;
	long owner;// 收藏的人
	String type;// 0 文字，1 图片，5 语音（content 就是内容或地址）；2 链接等（content 是地址）
	long uid;// 作者（聊天里是说这句话的人）
	String content = "";
	String source = "";// 来自聊天、来自互动圈……
	long time;

	/** 按类型放内容：文字、图片、语音的在 title，链接的地址在 url；带上作者现在的昵称和头像 */
	JsonObject json(Store store) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id));
		o.addProperty("type", type);
		o.addProperty("title", content);
		if (!"0".equals(type) && !"1".equals(type) && !"5".equals(type)) {
			o.addProperty("url", content);
		}
		o.addProperty("source", source);
		User author = store.users.get(uid);
		if (author != null) {
			o.addProperty("userName", author.nickName);
			o.addProperty("headImgUrl", author.headImageUrl);
		}
		o.addProperty("updateDate", String.valueOf(time));
		return o;
	}
}
