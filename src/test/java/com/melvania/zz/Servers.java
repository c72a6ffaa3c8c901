package com.melvania.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melvania.zz.net.MqttService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuiactivity.LoginActivity;
import com.melvania.zz.zhuiactivity.WelcomeActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.Connection;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.Backend;

/** 测试用: 连本机的三个服务器(stubs/servers.sh 启动, 没有时自己启动后台替身), 等待页面结果 */
public class Servers {
	private static Backend backend;

	/** 后台替身没在运行时在本进程启动它 */
	public static synchronized void up() throws IOException {
		// A plain TCP connect on the backend port is the only probe; if it succeeds the socket is
		// closed at once and the external server is used.
		try {
			new Socket(Constants.HOST, 8086).close();
		} catch (IOException e) {
			backend = Backend.start(8086);
		}
	}

	/** 替身日志里发给这个手机的最后一条验证码 */
	public static String smsCode(String phone) throws Exception {
		if (backend != null) {
			return backend.lastCode(phone);
		}
		// The ZZ_RUN environment variable sets the run directory; without it a fixed default
		// directory is used.
		String run = System.getenv("ZZ_RUN") == null ? "/tmp/zz-servers" : System.getenv("ZZ_RUN");
		List<String> log = Files.readAllLines(Paths.get(run, "backend.log"), StandardCharsets.UTF_8);
		String code = null;
		// Scans the whole log and keeps the last match, so a newer code for the same phone
		// replaces an older one. It returns null if no SMS was logged.
		for (String line : log) {
			if (line.startsWith("SMS to " + phone + ": ")) {
				// The code is whatever follows the last space; for a line ending in ": 123456" the
				// result is "123456".
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	public static String newPhone() {
		// Pads a random number below 100000000 to 8 digits; 12345 gives "13900012345", always 11
		// digits.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** 直接调后台接口(准备测试数据用) */
	public static JSONObject post(String path, JSONObject params) throws Exception {
		// Every path is relative to Constants.BASE_API1, and the params go as a JSON request body.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_API1 + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(params.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection.getInputStream throws IOException on an HTTP error status, so only
		// successful replies are parsed.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** 注册一个新用户, 返回其手机号 */
	public static String register(String password, String nickName) throws Exception {
		String phone = newPhone();
		// The register reply is not checked; a failure shows up later when the phone is used to
		// log in.
		post("/user/register.do", new JSONObject().put("phone", phone).put("password", password).put("nickName", nickName));
		return phone;
	}

	/** 用户在自己的手机上换头像, 返回新头像的地址 */
	public static String uploadHead(String token, Bitmap head) throws Exception {
		// Using nanoTime makes the boundary unique for each request, so it is unlikely to appear
		// in the JPEG bytes.
		String boundary = "zz" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_API1 + "/user/updateHead.do").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream()) {
			// The multipart body has a "token" text field, then the "file" part headers; the image
			// bytes follow straight after the blank line.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
					+ token + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"head.jpg\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// The bitmap is compressed straight into the request stream at quality 95, so no
			// temporary file is written.
			head.compress(Bitmap.CompressFormat.JPEG, 95, out);
			// The closing boundary ends in "--", as multipart/form-data requires, to mark the last
			// part.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		JSONObject res = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(0, res.getInt("code"));
		// Fails the test unless the code is 0, then returns result.headImageUrl.
		return res.getJSONObject("result").getString("headImageUrl");
	}

	/** 点一下输入框再输入 */
	public static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		// Focus is given both on the view and in the shadow activity, because code that checks the
		// activity's current focus only sees the shadow's record.
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field);
		field.setText(text);
	}

	/** 注册一个新用户并登录(不经界面): 登录返回的 userInfo 加上 token */
	public static JSONObject user(String nickName) throws Exception {
		// Every test user gets the password abc123, which logIn and the UI tests also type.
		String phone = register("abc123", nickName);
		JSONObject login = post("/user/login.do", new JSONObject().put("account", phone).put("password", "abc123"));
		// Adds the token to the login reply's userInfo, so one object carries id, phone, account,
		// nickname and token.
		return login.getJSONObject("userInfo").put("token", login.getString("token"));
	}

	/** 从欢迎页用手机号和密码 abc123 登录到主界面 */
	public static MainActivity logIn(String phone) throws Exception {
		// Mirrors a real user: welcome screen, login button, login form, and it returns once
		// MainActivity has been created.
		WelcomeActivity welcome = focus(Robolectric.setupActivity(WelcomeActivity.class));
		welcome.findViewById(R.id.btn_welcome_login).performClick();
		LoginActivity login = next(welcome, LoginActivity.class);
		type(login, R.id.login_et_account, phone);
		type(login, R.id.login_et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		return next(login, MainActivity.class);
	}

	/** 下次启动用保存的账号密码自动登录到主界面 */
	public static MainActivity startsAgain() throws Exception {
		// Closing the XMPP connection first means the relaunch has to sign in again with the
		// stored credentials rather than reuse a live connection.
		XmppUtils.closeConn();
		return next(Robolectric.setupActivity(WelcomeActivity.class), MainActivity.class);
	}

	/** 登录时 app 启动了 MqttService (Robolectric 只记下), 在这里像系统那样运行它, 等它订阅上自己的主题 */
	public static ServiceController<MqttService> startPush(long uid) throws Exception {
		Intent service;
		// Skips other started-service Intents until the MqttService one is found; Robolectric only
		// records startService calls, so nothing has run yet.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!MqttService.class.getName().equals(service.getComponent().getClassName()));
		// Builds the service from the recorded Intent, then runs onCreate and onStartCommand with
		// flags 0 and startId 1.
		ServiceController<MqttService> push = Robolectric.buildService(MqttService.class, service).create().startCommand(0, 1);
		// Returns only once the broker log shows the client subscribed to user/<uid>, so a push
		// sent right after cannot be missed.
		waitFor(() -> subscribed(uid, "user/" + uid));
		return push;
	}

	/** 断开测试自己开的 Smack 连接: Smack 3.2.1 关读流时会等读线程手里的锁, 最多等 5 秒 */
	public static void disconnect(Connection c) throws InterruptedException {
		// Disconnect runs on a daemon thread and is given at most 5 s, so a stuck disconnect
		// cannot hang the test or keep the JVM alive.
		Thread t = new Thread(c::disconnect);
		t.setDaemon(true);
		t.start();
		t.join(5000);
	}

	/** mosquitto 日志 (servers.sh 启动) 里这个用户最后是订阅着还是退订了 topic; 一次连接的订阅在同一条请求里 */
	public static boolean subscribed(long uid, String topic) throws Exception {
		String run = System.getenv("ZZ_RUN") == null ? "/tmp/zz-servers" : System.getenv("ZZ_RUN");
		List<String> log = Files.readAllLines(Paths.get(run, "mosquitto.log"), StandardCharsets.UTF_8);
		// on reflects the last matching line, so a later unsubscribe overrides an earlier
		// subscribe.
		boolean on = false;
		for (String line : log) {
			String[] w = line.split(" ");
			// The client id has to start with "zz<uid>_"; the underscore stops uid 4 from matching
			// a client of uid 42.
			if (w.length >= 3 && w[1].startsWith("zz" + uid + "_") && w[w.length - 1].equals(topic)) {
				// With uid 7, "t: zz7_x 1 user/7" has four words and means subscribed; "t: zz7_x
				// user/7" has three and means unsubscribed.
				on = w.length == 4;// "<时间>: <客户端> <qos> <主题>" 是订阅, 没有 qos 的是退订
			}
		}
		return on;
	}

	/** 这个页面开的线程里还停在 Looper.loop() 的个数: 请求线程做完要退出消息循环 */
	public static int looping(Class<?> screen) {
		int n = 0;
		// Checks every live thread's stack for a frame in Looper.loop and a frame from one of
		// screen's inner or anonymous classes; threads with both are counted.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean loop = false, mine = false;
			for (StackTraceElement f : stack) {
				loop |= f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop");
				mine |= f.getClassName().startsWith(screen.getName() + "$");
			}
			n += loop && mine ? 1 : 0;
		}
		return n;
	}

	/** 一边跑主线程消息一边等, 直到条件成立 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Gives a fixed 20 s of wall-clock time, not Robolectric's simulated clock.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs the posted main-thread messages before each check, because background threads
			// deliver their results to the UI through the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// After the deadline the condition is checked one last time, and the test fails with
		// "timed out" if it is still false.
		assertTrue("timed out", done.call());
	}

	/** 等 from 打开下一个页面, 并把它建起来 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		final Intent[] next = new Intent[1];
		// The Intent is taken out of the shadow's queue, so each started screen can be consumed by
		// one next call only.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The assertion message is the class that actually started, so a failure names the
		// unexpected screen.
		assertTrue(next[0].getComponent().getClassName(), cls.getName().equals(next[0].getComponent().getClassName()));
		// setup() runs create, start, postCreate, resume and visible before focus() is applied.
		return focus(Robolectric.buildActivity(cls, next[0]).setup().get());
	}

	/** 像真机那样, 窗口显示后第一个可输入的控件得到焦点 */
	public static <T extends Activity> T focus(T a) {
		View decor = a.getWindow().getDecorView();
		// requestFocus on the decor view moves focus to the first focusable child; the shadow's
		// current focus is updated only if that succeeds.
		if (decor.requestFocus()) {
			shadowOf(a).setCurrentFocus(decor.findFocus());
		}
		return a;
	}
}
