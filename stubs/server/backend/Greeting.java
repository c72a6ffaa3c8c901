package backend;

import com.google.gson.JsonObject;

/**
 * 一条招呼：from 向 to 打招呼。json() 就是 app 的 UserSms。
 */
class Greeting {

	long id;
	long from;
	long to;
	int type;// 1 附近的人，2 摇一摇
	String content;
	long time;

	JsonObject json() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("sendUid", from);
		o.addProperty("toUid", to);
		o.addProperty("type", type);
		o.addProperty("content", content);
		o.addProperty("createTime", time);
		return o;
	}
}
