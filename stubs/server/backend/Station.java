package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个群播台（联盟）。非 transient 的字段就是 app 的 UnionDetail 的 JSON 键。
 */
class Station {

	private static final Gson GSON = new Gson();

	int id;
	int userId;// 创建人
	String code = "";// 群播台号
	String name = "";
	String title = "";
	String icon = "";
	String keyword = "";
	String homeTitle = "";
	String description = "";
	String remark = "";
	int status = 1;

	transient int channelId;// 所属频道
	transient Integer authType;// 认证类型 1个人 2养老机构 3老年大学 4社区服务中心，没有认证 null
	transient long created;
	transient List<JsonObject> messages = new ArrayList<JsonObject>();// 顶层消息，按 id 从旧到新

	JsonObject json() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}

	/** 这个用户看到的 UnionDetail：带他是否接收这个群播台的消息 */
	JsonObject detail(User u) {
		JsonObject o = json();
		o.addProperty("isAcceptMessage", u.muted.contains(id) ? 0 : 1);
		return o;
	}
}
