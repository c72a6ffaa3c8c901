/*
 * Robolectric tests for the main screen reached after login: its four pager tabs, the new-friend
 * and interaction badges, the discover page's web links and coming-soon pages, the station entry
 * on two tabs, and the back-twice exit. logIn(phone) goes through the welcome and login screens,
 * then builds MainActivity from the intent that login started and returns its controller so a test
 * can drive the lifecycle. logIn() registers a fresh account and waits until its personal settings
 * reach local storage. assertTab, started and back are the checks and inputs the tests share.
 * Every test starts the servers first and closes the XMPP connection afterwards.
 */
package com.melvania.zz;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UserApply;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.zhuiactivity.LoginActivity;
import com.melvania.zz.zhuiactivity.MyAttentionStationActivity;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuiactivity.WelcomeActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;
import com.melvania.zz.zhuichatactivity.MulticastGuildActivity;
import com.melvania.zz.zhuichatactivity.NewFriendActivity;
import com.melvania.zz.zhuizhuime.PhoneNumberChangeActivity;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** 登录后的主界面, 四个页面, 发现页的网页和待开发功能, 按两次返回退出 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	@Before
	public void setUp() throws Exception {
		Servers.up();
	}

	@After
	public void tearDown() {
		XmppUtils.closeConn();
	}

	/** 从启动页登录, 返回建好的主界面 */
	private static ActivityController<MainActivity> logIn(String phone) throws Exception {
		WelcomeActivity welcome = Servers.focus(Robolectric.setupActivity(WelcomeActivity.class));
		welcome.findViewById(R.id.btn_welcome_login).performClick();
		LoginActivity login = next(welcome, LoginActivity.class);
		type(login, R.id.login_et_account, phone);
		type(login, R.id.login_et_pwd, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		final Intent[] main = new Intent[1];
		// Waits until login starts an activity; the one-slot array lets the lambda hand back the
		// intent.
		waitFor(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		// Built from the intent login produced, so whatever extras login passed reach the main
		// screen; setup runs it through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class, main[0]).setup();
	}

	private static MainActivity logIn() throws Exception {
		// A new account for each test, so tests do not share server-side friends, settings or
		// badges.
		MainActivity main = logIn(Servers.register("abc123", "小明")).get();
		// 等个人设置同步完(它的消息也会清掉"再按一次"的状态)
		waitFor(() -> settings(main).contains("receivemsg"));
		return main;
	}

	private static SharedPreferences settings(Context c) {
		return c.getSharedPreferences("dif_setting", 0);
	}

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.viewpager);
	}

	/**
	 * Checks the pager index, that exactly the matching bottom button is selected, and that a view
	 * from that page is visible with a nonzero height.
	 */
	private static void assertTab(MainActivity main, int index, int shownId) {
		assertEquals(index, pager(main).getCurrentItem());
		int[] buttons = { R.id.bottomBtn01, R.id.bottomBtn02, R.id.bottomBtn03, R.id.bottomBtn04 };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(i == index, main.findViewById(buttons[i]).isSelected());
		}
		// Idling the main looper runs the pending layout, so getHeight reflects the page just
		// switched to.
		shadowOf(Looper.getMainLooper()).idle();
		View shown = main.findViewById(shownId);
		assertTrue(shown.isShown() && shown.getHeight() > 0);
	}

	private static Intent started(MainActivity main, Class<?> cls) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void back(MainActivity main) {
		// Sends the key down and the key up, then idles the looper so anything the press posted
		// runs before the test checks.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMainScreenAfterLogin() throws Exception {
		String phone = Servers.register("abc123", "小明");
		String token = Servers.post("/user/login.do", new JSONObject().put("account", phone).put("password", "abc123")).getString("token");
		// Event 103 with value 0 is the sound setting; because the app stores "0" as true, the
		// local sound key is expected to be true below.
		JSONObject set = new JSONObject().put("event", 103).put("eventValue", 0).put("token", token);
		assertEquals(0, Servers.post("/userSetting/setUserSetting.do", set).getInt("code"));

		ActivityController<MainActivity> controller = logIn(phone);
		MainActivity main = controller.get();
		// The pager must hold exactly four pages, starting on the first.
		assertEquals(4, pager(main).getAdapter().getCount());
		assertTab(main, 0, R.id.starviewpager);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof DeleteDialog);// 手机已绑定, 不提示绑定
		}

		// 个人设置存进本地 (app 把 "0" 存作 true, 即关): 声音关了, 新消息通知是默认的开, 免打扰默认夜间
		waitFor(() -> settings(main).contains("receivemsg"));
		assertTrue(settings(main).getBoolean("sound", false));
		assertFalse(settings(main).getBoolean("receivemsg", true));
		assertEquals("at_night", settings(main).getString("functionmsg", null));

		// 每次回到主界面都启动即时通讯服务
		while (shadowOf(main).getNextStartedService() != null) {
		}
		// Services started during login were drained just above, so the next started service is
		// the one this pause and resume started.
		controller.pause().resume();
		assertEquals(XmppService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		// 别的页面要的接口(互动圈等)这里还没有, 主界面不能崩
		assertTrue(ShadowLog.getLogsForTag("MyCrashHandler").isEmpty());
	}

	@Test
	public void anUnboundPhoneIsPromptedToBind() throws Exception {
		MainActivity first = logIn();
		// 每个账号注册时都绑了手机; 手机没验证的账号登录后存下的是 mobileVerify 0
		UserInfo user = SharePreferenceUtil.getUser(first);
		// Setting mobileVerify to 0 and clearing the static BaseActivity.userInfo makes the newly
		// built main screen read the modified user from preferences.
		user.setMobileVerify(0);
		SharePreferenceUtil.saveUser(first, user);
		BaseActivity.userInfo = null;

		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(first, MainActivity.class)).setup().get();
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMsg);
		assertEquals("你还没有绑定手机号，现在去绑定吗？", msg.getText());
		// sureDelete is the dialog's confirm button, and confirming it opens the phone-change
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		started(main, PhoneNumberChangeActivity.class);
	}

	@Test
	public void switchTabsByButtonAndBySwipe() throws Exception {
		MainActivity main = logIn();
		// 首页划到通讯录(不点标签), 新的朋友也点得开
		((ViewPager) main.findViewById(R.id.starviewpager)).setCurrentItem(1);
		// The inner pager was moved to page 1 without touching the tab buttons, so this click
		// proves the new-friends row works after a swipe.
		main.findViewById(R.id.newfried_layout).performClick();
		started(main, NewFriendActivity.class);
		main.findViewById(R.id.bottomBtn02).performClick();
		assertTab(main, 1, R.id.btn_my_shop);
		main.findViewById(R.id.bottomBtn03).performClick();
		assertTab(main, 2, R.id.mainXListView);

		// 向左划到"我"
		View pager = pager(main);
		// A synthetic leftward fling: down at 90% of the width, eight moves stepping back 10%
		// every 10 ms, and up at 10% at 90 ms, which carries the pager from tab 2 to tab 3.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// A second of looper time lets the page scroll settle before the selected tab is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTab(main, 3, R.id.allheadLayout);

		main.findViewById(R.id.bottomBtn01).performClick();
		assertTab(main, 0, R.id.starviewpager);
	}

	@Test
	public void newFriendAndInteractionBadges() throws Exception {
		MainActivity main = logIn();
		TextView friends = (TextView) main.findViewById(R.id.tview_newfriendnum);
		assertEquals(View.GONE, friends.getVisibility());
		// 被聊天页盖住后又回到主页
		main.onStop();
		// The stop and start run before the broadcasts, so the badge is checked as it behaves
		// after the activity has restarted.
		main.onStart();
		// 推送服务收到好友请求时发的广播
		Intent apply = new Intent("com.chen.myReceiver").putExtra("type", 1).putExtra("applyFriendMsg", new UserApply());
		// Two type 1 broadcasts each add one, which takes the badge from hidden to showing "2".
		main.sendBroadcast(apply);
		main.sendBroadcast(apply);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertEquals("2", friends.getText());
		// 看过新的朋友就清零
		main.findViewById(R.id.tab02).performClick();
		// Opening new friends from the contacts tab clears the badge at once.
		main.findViewById(R.id.newfried_layout).performClick();
		started(main, NewFriendActivity.class);
		assertEquals(View.GONE, friends.getVisibility());

		// 互动消息: 不在互动圈时显示数量, 进了互动圈清零(推送来时加一, 见互动圈的测试)
		TextView hudong = (TextView) main.findViewById(R.id.hudong_msgnum);
		// Each call with true adds one to the interaction count, so two calls show "2" while
		// another tab is open.
		MainActivity.setHudong_Msg_Count(main, true);
		MainActivity.setHudong_Msg_Count(main, true);
		assertEquals(View.VISIBLE, hudong.getVisibility());
		assertEquals("2", hudong.getText());
		main.findViewById(R.id.bottomBtn03).performClick();
		// Opening tab 3 hides the count, and it stays hidden after moving on to tab 4.
		assertEquals(View.GONE, hudong.getVisibility());
		main.findViewById(R.id.bottomBtn04).performClick();
		assertEquals(View.GONE, hudong.getVisibility());
	}

	@Test
	public void discoverOpensTheWebPages() throws Exception {
		MainActivity main = logIn();
		main.findViewById(R.id.bottomBtn02).performClick();
		// Buttons and URLs pair by index; the last URL ends with the user's space name, and the
		// intent for index 1 is kept in order to open its page.
		int[] buttons = { R.id.right, R.id.btn_my_shop, R.id.btn_zhuidian, R.id.btn_my_zoom };
		String[] urls = { "http://m.portal.example/c/index.htm", "http://m.portal.example/mcenter/order.htm",
				"http://m.portal.example/mcenter/shop.htm", "http://net.portal.example/" + BaseActivity.userInfo.getSpaceName() };
		Intent order = null;
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent intent = started(main, WebViewActivity.class);
			assertEquals(urls[i], intent.getStringExtra("url"));
			order = i == 1 ? intent : order;
		}
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, order).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_view);
		// The web page loads the order URL with zz_code and the user's login code appended as a
		// query.
		assertEquals(urls[1] + "?zz_code=" + BaseActivity.userInfo.getLoginCode(), shadowOf(web).getLastLoadedUrl());

		main.findViewById(R.id.myunions_layout).performClick();
		// getIntExtra defaults to 0, so reading 90 proves the fromme extra was set.
		assertEquals(90, started(main, MyAttentionStationActivity.class).getIntExtra("fromme", 0));
	}

	@Test
	public void stationOnDiscoverAndMe() throws Exception {
		MainActivity main = logIn();
		// 没有加盟群播台: 去群播公会
		MulticastGuildActivity.flag = false;
		// flag is cleared first, so reading true after the click shows that the no-station path
		// set it.
		main.findViewById(R.id.bottomBtn02).performClick();
		main.findViewById(R.id.btn_qunbotai).performClick();
		started(main, MulticastGuildActivity.class);
		assertTrue(MulticastGuildActivity.flag);
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.meBtn03).performClick();
		started(main, MulticastGuildActivity.class);

		// 有自己的群播台: 登录时存下的, 和 LoginUntils.getMyStationInfo 一样
		String json = "{\"unionDetail\":{\"id\":7,\"code\":\"Q0007\",\"name\":\"追追台\"},\"isJoined\":1,\"unionMemberStauts\":1,\"userSettingStatus\":0}";
		// Saved under UserInfo.uid and added as a union card, the station makes the discover
		// button open its Q0007 page and the me button open its detail screen.
		StationInfo station = new Gson().fromJson(json, StationInfo.class);
		SharePreferenceUtil.saveStationInfo(main, UserInfo.uid, station);
		UnionDetailDBManager.getInstance(main, false).addUnionCard(station.getUnionDetail());
		main.findViewById(R.id.bottomBtn02).performClick();
		main.findViewById(R.id.btn_qunbotai).performClick();
		assertEquals("http://q.portal.example/Q0007", started(main, WebViewActivity.class).getStringExtra("url"));
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.meBtn03).performClick();
		Intent mine = started(main, MultiGuildItemActivity.class);
		assertEquals(90, mine.getIntExtra("fromme", 0));
		assertEquals("Q0007", ((StationInfo) mine.getSerializableExtra("stationInfo")).getUnionDetail().getCode());
	}

	@Test
	public void comingSoonFeatures() throws Exception {
		MainActivity main = logIn();
		main.findViewById(R.id.bottomBtn02).performClick();
		main.findViewById(R.id.btn_shangquan).performClick();
		// next builds the started page, so its title, text and back button can be checked.
		NowDoingActivity soon = next(main, NowDoingActivity.class);
		assertEquals("敬请期待", ((TextView) soon.findViewById(R.id.tview_title)).getText());
		assertEquals("该功能正在开发中，敬请期待！", ((TextView) soon.findViewById(R.id.tv_tips)).getText());
		soon.findViewById(R.id.backBtn).performClick();
		assertTrue(soon.isFinishing());
		// The other four unfinished features open the same coming-soon screen.
		for (int id : new int[] { R.id.btn_m2c, R.id.btn_luntan, R.id.btn_zhaoshang, R.id.btn_my_qiuzhi }) {
			main.findViewById(id).performClick();
			started(main, NowDoingActivity.class);
		}
	}

	@Test
	public void backTwiceQuits() throws Exception {
		MainActivity main = logIn();
		// Count toasts from here, since earlier toasts from login and settings sync already exist.
		int toasts = ShadowToast.shownToastCount();
		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// 超过3秒再按: 重新提示, 不退出
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// After 3.1 seconds the second press counts as a first press again: a second toast, no
		// started activity, and the activity is not finishing.
		back(main);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		// The third press falls within the window, so it starts the home screen, and the activity
		// is finishing once 1.6 seconds of looper time have passed.
		back(main);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(main.isFinishing());
	}
}
