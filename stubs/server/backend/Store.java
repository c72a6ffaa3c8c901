package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存里的数据。Backend 处理每个请求时锁住它。
 */
class Store {

	static final SecureRandom RANDOM = new SecureRandom();
	private static final String LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, Long> tokens = new HashMap<String, Long>();// token → 用户id
	final Map<String, String> codes = new HashMap<String, String>();// 手机号 → 最近发的验证码
	final Map<String, byte[]> files = new HashMap<String, byte[]>();// 文件名 → 内容
	final Map<Integer, Station> stations = new LinkedHashMap<Integer, Station>();
	final List<Apply> applies = new ArrayList<Apply>();// 好友申请
	final Map<Long, Collection> collections = new LinkedHashMap<Long, Collection>();// 收藏id → 收藏
	final List<String[]> feedback = new ArrayList<String[]>();// 意见反馈：{用户id, 内容, 时间}
	final Map<Long, Room> rooms = new HashMap<Long, Room>();// 群聊：房间号 → 成员
	long nextApplyId = 1;
	final JsonArray channels = new JsonArray();// 推荐群播台的频道
	final Map<Long, JsonObject> matterMsgs = new HashMap<Long, JsonObject>();// 群播台消息（含子图文）id → 消息
	long nextId = 10001;
	long nextMsgId = 1;
	long nextCollectionId = 1;
	final List<Greeting> greetings = new ArrayList<Greeting>();// 打招呼
	final List<Shake> shakes = new ArrayList<Shake>();// 摇一摇
	final List<Complaint> complaints = new ArrayList<Complaint>();// 投诉
	long nextGreetingId = 1;
	long nextShakeId = 1;
	final Map<Long, Share> shares = new LinkedHashMap<Long, Share>();// 互动圈的分享，先发的在前
	final List<Chase> chases = new ArrayList<Chase>();
	long nextItemId = 1;// 分享、内容、赞、评论、互动消息共用的流水号

	User byToken(String token) {
		Long id = tokens.get(token);
		return id == null ? null : users.get(id);
	}

	/** 用追追的人里按手机号找 */
	User byPhone(String phone) {
		for (User u : users.values()) {
			if (!u.invitee && phone != null && !phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** 群播台网页的几个接口按登录码认人 */
	User byLoginCode(String loginCode) {
		for (User u : users.values()) {
			if (loginCode != null && loginCode.equals(u.loginCode)) {// 被邀请而还没注册的人没有登录码
				return u;
			}
		}
		return null;
	}

	/** 追追号或手机号 */
	User byAccount(String account) {
		for (User u : users.values()) {
			if (!u.invitee && u.account.equals(account)) {
				return u;
			}
		}
		return byPhone(account);
	}

	/** 这个手机号还没用追追：找到或建一个只有手机号的用户（追追号为空，昵称先用手机号） */
	User invitee(String phone) {
		for (User u : users.values()) {
			if (u.invitee && phone.equals(u.phone)) {
				return u;
			}
		}
		User u = new User();
		u.id = nextId++;
		u.account = "";
		u.invitee = true;
		u.nickName = phone;
		u.phone = phone;
		users.put(u.id, u);
		return u;
	}

	/** 新的追追号：8 位数字 */
	String newAccount() {
		String account;
		do {
			account = String.valueOf(10000000 + RANDOM.nextInt(90000000));
		} while (byAccount(account) != null);
		return account;
	}

	/** 随机字母数字串（token、登录码、文件名），放在 URL 里也不用编码 */
	static String random(int length) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < length; i++) {
			s.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return s.toString();
	}
}
