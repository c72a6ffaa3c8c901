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
	transient Map<Long, String> remarks = new HashMap<Long, String>();// 好友id → 我给他的备注
	transient Map<String, String> settings = new HashMap<String, String>();// 个人设置：SettingMessage 的键 → 原样存的值
	transient Map<Integer, Set<Long>> userSets = new HashMap<Integer, Set<Long>>();// 按用户设的名单：事件(204 黑名单…) → 用户id
	transient boolean invitee;// 别人手机通讯录里还没用追追的人：只有手机号，没有追追号，不能登录
	transient Set<Long> contacts = new LinkedHashSet<Long>();// 我的通讯录里还没用追追的人(invitee 的 id)
	transient Double latitude;// 附近的人、摇一摇时上报的位置，清除后为 null
	transient Double longitude;
	transient long greetingsCleared;// 清空"打招呼的人"时最后一条招呼的 id，之前的不再列出

	/** 自己看到的（登录、改资料后返回） */
	JsonObject self() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}

	/** 个人设置的一项，没设过的是 "0" */
	String setting(String name) {
		String v = settings.get(name);
		return v == null ? "0" : v;
	}

	/** 某个事件的用户名单（204 黑名单、205、206……） */
	Set<Long> userSet(int event) {
		return userSets.computeIfAbsent(event, e -> new LinkedHashSet<Long>());
	}

	/** 给别人看的资料：不带密码和登录码，带 viewer 给他的备注（没有备注时不带，app 就显示昵称） */
	JsonObject asFriend(User viewer) {
		JsonObject o = self();
		String remark = viewer.remarks.get(id);
		if (remark != null) {
			o.addProperty("remark", remark);
		}
		o.addProperty("password", "");
		o.remove("loginCode");
		o.addProperty("iszhuizhui", invitee ? 0 : 1);
		o.addProperty("localstatus", 0);
		return o;
	}
}
