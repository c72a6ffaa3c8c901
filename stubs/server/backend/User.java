package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 一个用户。非 transient 的字段就是 app 的 UserInfo 的 JSON 键。
 */
class User {

	private static final Gson GSON = new Gson();

	long id;
	String account;// 追追号
	String password;// 即时通讯(XMPP)密码，登录时返回
	String loginCode;// 登录码，群播台的几个接口用它认人
	int sex = 1;// 1男 0女
	String nickName = "";
	String phone = "";
	int mobileVerify;// 1 手机已绑定
	int showShop;
	String headImageUrl = "";
	String bgImageUrl = "";
	String chatBgImg = "";
	String addressPrev = "";
	String signature = "";
	String ushopUrl = "";
	String shopName = "";
	String shopDomain = "";
	String spaceName = "";
	String clAccount = "";
	String ustatus = "";

	transient String loginPassword;// 登录密码
	transient int pid;// 省
	transient int cid;// 市
	transient int stationId;// 加盟的群播台，0 没有
	transient Set<Integer> follows = new LinkedHashSet<Integer>();// 关注的群播台
	transient Set<Long> friends = new LinkedHashSet<Long>();// 好友id
	transient Map<Integer, Set<Long>> userSets = new HashMap<Integer, Set<Long>>();// 按用户设的名单：事件(204 黑名单…) → 用户id

	/** 自己看到的（登录、改资料后返回） */
	JsonObject self() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}

	/** 某个事件的用户名单（204 黑名单、205、206……） */
	Set<Long> userSet(int event) {
		return userSets.computeIfAbsent(event, e -> new LinkedHashSet<Long>());
	}

	/** 好友列表里的：不带密码和登录码 */
	JsonObject asFriend() {
		JsonObject o = self();
		o.addProperty("password", "");
		o.remove("loginCode");
		o.addProperty("iszhuizhui", 1);
		o.addProperty("localstatus", 0);
		return o;
	}
}
