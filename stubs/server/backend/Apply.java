package backend;

import com.google.gson.JsonObject;

/**
 * 一个好友申请：uid 申请加 fid。json() 就是 app 的 UserApply。
 */
class Apply {

	long id;
	long uid;// 申请人
	long fid;// 被加的人
	String message = "";
	int status;// 申请时“让他看我的朋友圈”开关：1 开
	long applyTime;
	long handleTime;
	int handleState;// 0 待处理，1 已同意

	/** 带上双方现在的昵称和头像 */
	JsonObject json(Store store) {
		User u = store.users.get(uid);
		User f = store.users.get(fid);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("uid", uid);
		o.addProperty("unickName", u.nickName);
		o.addProperty("uhead", u.headImageUrl);
		o.addProperty("fid", fid);
		o.addProperty("fnickName", f.nickName);
		o.addProperty("fhead", f.headImageUrl);
		o.addProperty("message", message);
		o.addProperty("applyTime", applyTime);
		o.addProperty("handleTime", handleTime);
		o.addProperty("handleState", handleState);
		return o;
	}
}
