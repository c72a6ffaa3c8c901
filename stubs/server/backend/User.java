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
	int showShop = 1;// 设置项 203：在我的分享上显示店铺按钮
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
	transient Set<Integer> muted = new LinkedHashSet<Integer>();// 关闭了消息推送的群播台
	transient Set<Long> friends = new LinkedHashSet<Long>();// 好友id
	transient Map<Long, String> remarks = new HashMap<Long, String>();// 好友id → 我给他的备注
	transient Map<Integer, Integer> settings = new HashMap<Integer, Integer>();// 设置项 event → 值（没设过的取 SettingApi 的默认值）
	transient Map<Integer, Set<Long>> settingUsers = new HashMap<Integer, Set<Long>>();// 名单 204 黑名单、205、206 → 用户id

	/**
	 * 设置项的值（SettingApi 的 event）。没设过的取 app 自己在同步前假定的值：
	 * 它把 "0" 记作关，所以开关类默认 1（101 新消息通知、103 声音、104 震动、202 显示距离），
	 * 102 免打扰默认 2（夜间）；201 加我需验证默认 0（不验证）；203 就是 showShop
	 */
	int setting(int event) {
		if (event == 203) {
			return showShop;
		}
		Integer value = settings.get(event);
		if (value != null) {
			return value;
		}
		return event == 102 ? 2 : event == 201 ? 0 : 1;
	}

	void setSetting(int event, int value) {
		if (event == 203) {
			showShop = value;
		} else {
			settings.put(event, value);
		}
	}

	/** 名单里的用户id，没有时建一个空的 */
	Set<Long> settingUsers(int event) {
		Set<Long> ids = settingUsers.get(event);
		if (ids == null) {
			ids = new LinkedHashSet<Long>();
			settingUsers.put(event, ids);
		}
		return ids;
	}
	transient boolean invitee;// 别人手机通讯录里还没用追追的人：只有手机号，没有追追号，不能登录
	transient Set<Long> contacts = new LinkedHashSet<Long>();// 我的通讯录里还没用追追的人(invitee 的 id)
	transient Double latitude;// 附近的人、摇一摇时上报的位置，清除后为 null
	transient Double longitude;
	transient long greetingsCleared;// 清空"打招呼的人"时最后一条招呼的 id，之前的不再列出

	/** 自己看到的（登录、改资料后返回） */
	JsonObject self() {
		return GSON.toJsonTree(this).getAsJsonObject();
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
