package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 一个群播台（联盟）。字段就是 app 的 UnionDetail 的 JSON 键。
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
	int status;

	JsonObject json() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}
}
