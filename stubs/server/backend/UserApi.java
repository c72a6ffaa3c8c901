package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * /user/*：验证码、注册、登录、密码、个人资料。
 */
class UserApi extends Api {

	private final JsonArray provinces;// cities.json：[{"pname":"广东","cities":["广州",...]},...]

	UserApi(Backend backend) {
		super(backend);
		try (Reader in = new InputStreamReader(UserApi.class.getResourceAsStream("cities.json"), StandardCharsets.UTF_8)) {
			provinces = JsonParser.parseReader(in).getAsJsonArray();
		} catch (Exception e) {
			throw new IllegalStateException("backend/cities.json not on the class path", e);
		}
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/user/sendCode.do", this::sendCode);
		routes.put("/user/onlySendCode.do", this::onlySendCode);
		routes.put("/user/verificationCode.do", this::verificationCode);
		routes.put("/user/register.do", this::register);
		routes.put("/user/login.do", this::login);
		routes.put("/user/updatePassword.do", this::updatePassword);
		routes.put("/user/validatePassword.do", this::validatePassword);
		routes.put("/user/updateUserPassword.do", this::updateUserPassword);
		routes.put("/user/logout.do", this::logout);
		routes.put("/user/bundingPhone.do", this::bundingPhone);
		routes.put("/user/setCity.do", this::setCity);
		routes.put("/user/getCity.do", this::getCity);
		routes.put("/user/updateUserSex.do", this::updateUserSex);
		routes.put("/user/updateUserNickName.do", this::updateUserNickName);
		routes.put("/user/updateSignature.do", this::updateSignature);
		// 头像、朋友圈封面、聊天背景：文件段名分别是 userHead.jpg、background.jpg、chatBgImage.jpg
		routes.put("/user/updateHead.do", req -> updateImage(req, (u, url) -> u.headImageUrl = url));
		routes.put("/user/updateBgImg.do", req -> updateImage(req, (u, url) -> u.bgImageUrl = url));
		routes.put("/user/updateChatBgImg.do", req -> updateImage(req, (u, url) -> u.chatBgImg = url));
		routes.put("/user/submitFeedback.do", this::submitFeedback);
	}

	// 注册、换绑手机前发验证码；手机号已注册回 2
	private JsonObject sendCode(Req req) {
		String phone = req.str("phone");
		if (phone == null || phone.isEmpty()) {
			return fail("请输入手机号");
		}
		if (store.byPhone(phone) != null) {
			JsonObject o = code(2);
			o.addProperty("error", "该手机号已被注册");
			return o;
		}
		sms(phone);
		return ok();
	}

	// 找回密码时发验证码：手机号要已注册
	private JsonObject onlySendCode(Req req) {
		String phone = req.str("phone");
		if (store.byPhone(phone) == null) {
			return fail("该手机号未注册");
		}
		sms(phone);
		return ok();
	}

	// 发不了短信：6 位随机验证码打到日志里，试用的人从日志里看
	private void sms(String phone) {
		String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
		store.codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	private JsonObject verificationCode(Req req) {
		String code = store.codes.get(req.str("phone"));
		if (code != null && code.equals(req.str("code"))) {
			return ok();
		}
		return fail("验证码错误");
	}

	// 注册：新 id、追追号，同时在 prosody 上建 XMPP 账号（用户名是 id，密码是登录返回的 password）
	private JsonObject register(Req req) {
		String phone = req.str("phone");
		if (phone == null || phone.isEmpty()) {
			return fail("请输入手机号");
		}
		if (store.byPhone(phone) != null) {
			return fail("该手机号已被注册");
		}
		if (req.str("password") == null) {
			return fail("请输入密码");
		}
		String xmppPassword = Store.random(12);
		long id = store.nextId++;
		// prosody 里已有这个名字（以前运行留下的）就换下一个 id
		while (!Xmpp.createAccount(backend.host, String.valueOf(id), xmppPassword)) {
			id = store.nextId++;
		}
		User u = new User();
		u.id = id;
		u.account = store.newAccount();
		u.password = xmppPassword;
		u.loginCode = Store.random(16);
		u.loginPassword = req.str("password");
		u.nickName = req.str("nickName") == null ? "" : req.str("nickName");
		u.phone = phone;
		u.mobileVerify = 1;
		store.users.put(id, u);
		return ok();
	}

	// 登录：account 是追追号或手机号；每次登录一个新 token
	private JsonObject login(Req req) {
		User u = store.byAccount(req.str("account"));
		if (u == null || !u.loginPassword.equals(req.str("password"))) {
			JsonObject o = fail("账号名或密码错误");
			o.addProperty("token", "");
			return o;
		}
		String token = Store.random(32);
		store.tokens.put(token, u.id);
		JsonObject o = ok();
		o.addProperty("token", token);
		o.add("userInfo", u.self());
		return o;
	}

	// 忘记密码：按手机号重设（XMPP 密码另有，不变）
	private JsonObject updatePassword(Req req) {
		User u = store.byPhone(req.str("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		u.loginPassword = req.str("password");
		return ok();
	}

	private JsonObject validatePassword(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		return u.loginPassword.equals(req.str("password")) ? ok() : fail("密码错误");
	}

	// 新密码的键是 word
	private JsonObject updateUserPassword(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.loginPassword = req.str("word");
		return ok();
	}

	private JsonObject logout(Req req) {
		String token = req.str("token");
		if (token != null) {
			store.tokens.remove(token);
		}
		return ok();
	}

	private JsonObject bundingPhone(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String phone = req.str("phone");
		User other = store.byPhone(phone);
		if (other != null && other != u) {
			return fail("该手机号已被注册");
		}
		u.phone = phone;
		u.mobileVerify = 1;
		return ok();
	}

	// pname 是 "省 市"，就是地区文字
	private JsonObject setCity(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.pid = req.integer("pid", 0);
		u.cid = req.integer("cid", 0);
		u.addressPrev = req.str("pname");
		return ok();
	}

	// 没有 pid：省份表，pid 从 1 顺序编（app 用列表位置+1 当 pid）；有 pid：那个省的城市，cid = pid*100+序号
	private JsonObject getCity(Req req) {
		int pid = req.integer("pid", 0);
		JsonArray result = new JsonArray();
		if (pid == 0) {
			for (int i = 0; i < provinces.size(); i++) {
				JsonObject p = new JsonObject();
				p.addProperty("pid", String.valueOf(i + 1));
				p.addProperty("pname", provinces.get(i).getAsJsonObject().get("pname").getAsString());
				result.add(p);
			}
		} else {
			if (pid > provinces.size()) {
				return fail("没有这个省份");
			}
			JsonArray cities = provinces.get(pid - 1).getAsJsonObject().getAsJsonArray("cities");
			for (int i = 0; i < cities.size(); i++) {
				JsonObject c = new JsonObject();
				c.addProperty("cid", String.valueOf(pid * 100 + i + 1));
				c.addProperty("cname", cities.get(i).getAsString());
				result.add(c);
			}
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	// 1男 0女
	private JsonObject updateUserSex(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.sex = req.integer("sex", u.sex);
		return ok();
	}

	// 键是小写的 nickname
	private JsonObject updateUserNickName(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.nickName = req.str("nickname");
		return ok();
	}

	private JsonObject updateSignature(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.signature = req.str("signature");
		return ok();
	}

	// 存下图片，记到用户的哪一项由 set 定
	private JsonObject updateImage(Req req, BiConsumer<User, String> set) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String url = saveImage(req);
		if (url == null) {
			return fail("没有图片");
		}
		set.accept(u, url);
		return withUser(u);
	}

	// 意见反馈：存下来，看反馈的人读日志
	private JsonObject submitFeedback(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String content = req.str("content");
		if (content == null || content.trim().isEmpty()) {
			return fail("请输入你的宝贵意见");
		}
		store.feedback.add(new String[] { String.valueOf(u.id), content, String.valueOf(System.currentTimeMillis()) });
		System.out.println("feedback from " + u.id + ": " + content);
		return ok();
	}

	// 存第一个文件段，返回地址；没有文件段 null
	private String saveImage(Req req) {
		Req.Part file = req.file();
		return file == null ? null : backend.saveFile(file.data, ".jpg");
	}

	// 改完资料回整个用户（result）
	private static JsonObject withUser(User u) {
		JsonObject o = ok();
		o.add("result", u.self());
		return o;
	}
}
