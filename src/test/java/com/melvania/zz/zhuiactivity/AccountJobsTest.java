package com.melvania.zz.zhuiactivity;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.openfire.XmppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 从欢迎页注册、登录、读协议、找回密码 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		// Makes sure a backend answers before any test registers users.
		Servers.up();
	}

	@After
	public void tearDown() {
		// Each test may leave an authenticated XMPP connection behind; closing it keeps the next
		// login independent.
		XmppUtils.closeConn();
	}

	private static <T extends Activity> T fromWelcome(int button, Class<T> cls) throws Exception {
		// Every test starts on a freshly created welcome screen; button selects login or register.
		WelcomeActivity welcome = Servers.focus(Robolectric.setupActivity(WelcomeActivity.class));
		welcome.findViewById(button).performClick();
		return next(welcome, cls);
	}

	/**
	 * Only fills in the form and taps login; callers decide whether to wait for the main screen or
	 * for an error toast.
	 */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.login_et_account, account);
		type(login, R.id.login_et_pwd, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** 点"获取验证码", 在确认框里确定, 等替身发出短信 */
	private static String getCode(Activity a, String phone) throws Exception {
		// The same field and button ids are used on the register and forgot-password screens, so
		// this helper works on both.
		type(a, R.id.register_et_account, phone);
		a.findViewById(R.id.btn_getcode).performClick();
		// Sending a code asks for confirmation first; sureDelete is the confirm button in that
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		final String[] code = new String[1];
		// Polls the SMS log until a code shows up for this phone. The phones are fresh, so any
		// code found belongs to this request.
		waitFor(() -> (code[0] = Servers.smsCode(phone)) != null);
		return code[0];
	}

	private static void waitForToast(String text) throws Exception {
		// Compares the latest toast text on each poll, so earlier toasts with other texts are
		// ignored.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInFromTheLauncher() throws Exception {
		String phone = Servers.register("abc123", "小明");
		LoginActivity login = fromWelcome(R.id.btn_welcome_login, LoginActivity.class);
		logIn(login, phone, "abc123");
		next(login, MainActivity.class);
		// The success toast is already showing once MainActivity has been built.
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, BaseActivity.userInfo.getPhone());
		// Login also signs in to XMPP, and the shared XmppUtils connection has to be
		// authenticated.
		assertEquals(true, XmppUtils.getInstance().getConnection().isAuthenticated());
	}

	@Test
	public void aLoggedInUserGoesStraightToTheMainScreen() throws Exception {
		String phone = Servers.register("abc123", "小明");
		LoginActivity login = fromWelcome(R.id.btn_welcome_login, LoginActivity.class);
		logIn(login, phone, "abc123");
		next(login, MainActivity.class);
		// A new welcome screen goes straight to MainActivity with the saved account, and the
		// stored user info is still this phone.
		Servers.startsAgain();
		assertEquals(phone, BaseActivity.userInfo.getPhone());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String phone = Servers.register("abc123", "小明");
		LoginActivity login = fromWelcome(R.id.btn_welcome_login, LoginActivity.class);
		logIn(login, phone, "abc999");
		waitForToast("账号名或密码错误");
		// After a failed login no screen has been started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerWithSmsCodeThenSetPasswordAndNickname() throws Exception {
		String phone = Servers.newPhone();
		RegisterActivity register = fromWelcome(R.id.btn_welcome_register, RegisterActivity.class);
		// The code the backend actually sent is typed in, so the register step must pass its
		// check.
		type(register, R.id.register_et_code, getCode(register, phone));
		register.findViewById(R.id.right_btn).performClick();
		ResetPasswordActivity reset = next(register, ResetPasswordActivity.class);
		type(reset, R.id.et_put_nickName, "小红");
		type(reset, R.id.et_put_pwd, "secret1");
		type(reset, R.id.et_put_pwd_agin, "secret1");
		// Nickname and password are sent together from the set-password screen, which then opens
		// the main screen.
		reset.findViewById(R.id.right_btn).performClick();
		next(reset, MainActivity.class);
		assertEquals("小红", BaseActivity.userInfo.getNickName());
		assertEquals(phone, BaseActivity.userInfo.getPhone());
	}

	@Test
	public void registerChecksTheCodeAndThePhone() throws Exception {
		RegisterActivity register = fromWelcome(R.id.btn_welcome_register, RegisterActivity.class);
		String phone = Servers.newPhone();
		String code = getCode(register, phone);
		// Types a six-digit code that is sure to differ from the real one: 000000, unless that is
		// the real code, in which case 111111.
		type(register, R.id.register_et_code, "000000".equals(code) ? "111111" : "000000");
		register.findViewById(R.id.right_btn).performClick();
		waitForToast("你输入的验证码有误");
		type(register, R.id.register_et_code, "");
		// An empty code is rejected on the screen at once, without a request, so the toast can be
		// read straight away.
		register.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());

		// 已注册的手机号收不到验证码
		String taken = Servers.register("abc123", "小明");
		type(register, R.id.register_et_account, taken);
		register.findViewById(R.id.btn_getcode).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		// The button is re-enabled once the server has refused; only then is it safe to check that
		// no SMS was logged.
		waitFor(() -> register.findViewById(R.id.btn_getcode).isEnabled());
		assertNull(Servers.smsCode(taken));
	}

	@Test
	public void shortOrDifferentPasswordsAreRefused() throws Exception {
		RegisterActivity register = fromWelcome(R.id.btn_welcome_register, RegisterActivity.class);
		String phone = Servers.newPhone();
		type(register, R.id.register_et_code, getCode(register, phone));
		register.findViewById(R.id.right_btn).performClick();
		ResetPasswordActivity reset = next(register, ResetPasswordActivity.class);
		type(reset, R.id.et_put_pwd, "abc");
		type(reset, R.id.et_put_pwd_agin, "abc");
		// A 3-character password with no nickname gets the generic "please fill in" toast, checked
		// synchronously.
		reset.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_put_pwd, "secret1");
		type(reset, R.id.et_put_pwd_agin, "secret2");
		// Two passwords that differ are also rejected before any request is made.
		reset.findViewById(R.id.right_btn).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	@Test
	public void readTheUserAgreement() throws Exception {
		RegisterActivity register = fromWelcome(R.id.btn_welcome_register, RegisterActivity.class);
		register.findViewById(R.id.user_Protocol).performClick();
		UserProtocolWebViewActivity page = next(register, UserProtocolWebViewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.web_view);
		// The agreement page loads a fixed external URL into its WebView; Robolectric records the
		// URL without fetching it.
		assertEquals("http://www.register-app.example/agreement/zz.htm", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		String phone = Servers.register("abc123", "小明");
		LoginActivity login = fromWelcome(R.id.btn_welcome_login, LoginActivity.class);
		login.findViewById(R.id.login_htv_forgotpassword).performClick();
		FogetPasswordActivity forget = next(login, FogetPasswordActivity.class);
		// 没注册的手机号：提示服务器说的原因，按钮又能点
		type(forget, R.id.register_et_account, Servers.newPhone());
		// Codes are only sent to registered numbers, so this attempt fails with the server's
		// reason.
		forget.findViewById(R.id.btn_getcode).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		waitForToast("该手机号未注册");
		// The button is usable again after the failure, so the same screen can ask for a code for
		// the registered phone.
		waitFor(() -> forget.findViewById(R.id.btn_getcode).isEnabled());
		type(forget, R.id.register_et_code, getCode(forget, phone));
		forget.findViewById(R.id.right_btn).performClick();
		ForgetResetPasswordActivity reset = next(forget, ForgetResetPasswordActivity.class);
		type(reset, R.id.et_put_pwd, "newpass1");
		type(reset, R.id.et_put_pwd_agin, "newpass1");
		reset.findViewById(R.id.right_btn).performClick();
		waitForToast("修改成功");
		// Waits for the reset screen's request thread to leave its Looper before using the backend
		// directly.
		waitFor(() -> Servers.looping(ForgetResetPasswordActivity.class) == 0);// 请求线程做完就退出
		// Logging in with the new password through the API proves that the reset was saved on the
		// server.
		JSONObject res = Servers.post("/user/login.do", new JSONObject().put("account", phone).put("password", "newpass1"));
		assertEquals(0, res.getInt("code"));
	}
}
