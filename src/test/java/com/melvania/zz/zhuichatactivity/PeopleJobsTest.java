/*
 * Tests for finding and managing people in the app: contacts list, friend profiles, remarks,
 * blacklist, deletion, complaints, friend requests, phone-contact matching, invitations, people
 * nearby, greetings and shake. Every test gets two fresh users a and b. Static helpers build JSON
 * requests, call the backend as a given user and read text out of list rows. The app is usually
 * logged in as a, while the other users act only through the backend. Tests that need push start
 * MqttService by hand, and phone-contact tests use the in-memory ContactsProvider below. tearDown
 * destroys the service and resets the provider's database so each test starts with an empty one.
 */
package com.melvania.zz.zhuichatactivity;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.post;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.addressbook.AddressBookActivity;
import com.melvania.zz.bean.ContactItem;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.bean.UserShake;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuizhuime.MyShareActivity;
import com.melvania.zz.util.SharePreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** 通讯录、好友资料、备注、黑名单、删除、投诉、新的朋友、手机通讯录、邀请、附近的人、打招呼、摇一摇 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	/**
	 * Reference position, also used to place other users; the nearby tests measure distances from
	 * it.
	 */
	private static final double LAT = 23.102088, LNG = 113.442856;// app 上报的位置
	private JSONObject a;// 登录 app 的人
	/**
	 * Second user of each test; usually the friend, requester or stranger that a deals with.
	 */
	private JSONObject b;
	/**
	 * Set only by tests that call Servers.startPush, and destroyed in tearDown.
	 */
	private ServiceController<MqttService> mqtt;

	@Before
	public void setUp() throws Exception {
		Servers.up();
		// New users are made for every test, so no friendships carry over between tests.
		a = user("小明");
		b = user("小红");
	}

	@After
	public void tearDown() {
		XmppUtils.closeConn();
		if (mqtt != null) {
			mqtt.destroy();
		}
		// The Robolectric environment is rebuilt for each test, so the static database is cleared
		// and the next add() registers the provider again.
		ContactsProvider.db = null;
	}

	/** 新用户（昵称带随机数字，不和别的测试的人同名）：手机号、token、id、追追号 */
	static JSONObject user(String nickName) throws Exception {
		// Adds a random number from 0 to 999 to the nickname; "小红" might become "小红417". List
		// checks can then tell this test's user apart from others in the shared backend.
		return Servers.user(nickName + new Random().nextInt(1000));
	}

	/** {k1: v1, k2: v2 …} */
	static JSONObject json(Object... kv) throws Exception {
		// Reads the arguments as key, value pairs; each key must be a String and the count must be
		// even.
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static String nick(JSONObject u) throws Exception {
		return u.getString("nickName");
	}

	/** 以 u 的身份调后台 */
	static JSONObject call(JSONObject u, String path, JSONObject params) throws Exception {
		// Adds the token to params itself, so a params object reused later still carries the same
		// user's token.
		return post(path, params.put("token", u.getString("token")));
	}

	static int code(JSONObject u, String path, JSONObject params) throws Exception {
		return call(u, path, params).getInt("code");
	}

	/** u 加 f（f 不用验证，直接成为好友） */
	static void befriend(JSONObject u, JSONObject f) throws Exception {
		// status 0 with an empty message asks to add directly; code 0 means it worked.
		assertEquals(0, code(u, "/friend/addFriend.do", json("uid", f.getLong("id"), "status", 0, "message", "")));
	}

	static JSONArray friends(JSONObject u) throws Exception {
		return call(u, "/friend/getFriendList.do", json()).getJSONArray("userList");
	}

	/** u 在 (lat, lng) 打开附近的人，返回他附近的人的 id */
	static List<Long> locate(JSONObject u, double lat, double lng) throws Exception {
		// raidus (sic, it is the backend's own field name) is sent as a string. The call also
		// stores u's own position, which is how the tests place users on the map.
		JSONArray data = call(u, "/userLocateSite/getNeighborUser.do", json("latitude", lat, "longitude", lng, "raidus", "10000"))
				.getJSONObject("results").getJSONArray("data");
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < data.length(); i++) {
			ids.add(data.getJSONObject(i).getLong("id"));
		}
		return ids;
	}

	static JSONObject greet(JSONObject from, JSONObject to, int type, String content) throws Exception {
		return call(from, "/usersms/sendSms.do", json("toUid", to.getString("id"), "type", type, "content", content));
	}

	/** 从欢迎页登录到主页 */
	static MainActivity logIn(JSONObject me) throws Exception {
		return Servers.logIn(me.getString("phone"));
	}

	/** 主页第一个标签的"通讯录"（它两秒后才从本地库读好友） */
	static ListView contacts(MainActivity main) {
		// Advances the simulated clock by 3 s to pass the 2 s delay before the tab reads friends
		// from the local database.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.findViewById(R.id.tab02).performClick();
		return (ListView) main.findViewById(R.id.list_view_friends);
	}

	/** 主页右上角"+"菜单里的一项 */
	static <T extends Activity> T plusMenu(MainActivity main, int item, Class<T> cls) throws Exception {
		main.findViewById(R.id.newAdd).performClick();
		// The "+" menu is a PopupWindow, so the item is found in the latest popup Robolectric
		// recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return next(main, cls);
	}

	/** 点 button 弹出的对话框里的一项 */
	static void menu(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		// Clicks an item in the latest dialog, which is the one button just opened.
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	/** 列表每一行上 textId 的字 */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so the text reflects the adapter's
			// current data even when nothing is drawn.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** 点列表里写着 text 的那一行 */
	static void click(ListView list, int textId, String text) {
		// Fails with text as the message when no row shows it.
		int i = rows(list, textId).indexOf(text);
		assertTrue(text, i >= 0);
		View row = list.getAdapter().getView(i, null, list);
		// performItemClick returns false when the list has no item-click listener; the row's own
		// click handler is then tried.
		if (!list.performItemClick(row, i, i)) {
			row.performClick();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** from 打开的下一个页面：聊天页给出聊的人的 id，别的给出 action 和 data */
	static String started(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// An Intent without a component is an implicit one such as an SMS intent; it is reported
		// as "<action> <data>".
		if (next[0].getComponent() == null) {
			return next[0].getAction() + " " + next[0].getDataString();
		}
		assertEquals(next[0].getComponent().getClassName(), ChatActivity.class.getName());
		// For a chat Intent, the id of the "user" extra is returned as a string, so tests can
		// compare it with getString("id").
		return String.valueOf(((UserInfo) next[0].getSerializableExtra("user")).getId());
	}

	@Test
	public void contactsListSearchAndAFriendsProfile() throws Exception {
		JSONObject c = user("王五");
		befriend(a, b);
		befriend(a, c);
		// Both picture URLs sit on the API host, so the friend's share holds two image addresses
		// the profile page can show.
		String[] pictures = { Constants.BASE_API1 + "/files/p1.jpg", Constants.BASE_API1 + "/files/p2.jpg" };
		call(c, "/friend/addShareInfo.do", json("content", "", "images", new JSONArray().put(pictures[0]).put(pictures[1])));
		MainActivity main = logIn(a);
		ListView list = contacts(main);
		assertEquals(2, list.getAdapter().getCount());
		// Searching by pinyin narrows the list to one friend.
		type(main, R.id.search_friend, "xiao");// 拼音
		assertEquals(List.of(nick(b)), rows(list, R.id.nickName));
		type(main, R.id.search_friend, "五");
		click(list, R.id.nickName, nick(c));
		FriendItemActivity profile = next(main, FriendItemActivity.class);
		// The account is shown after the profile's request returns, so the test waits for it
		// before reading other fields.
		waitFor(() -> c.getString("account").equals(text(profile, R.id.tview_account)));
		assertEquals(nick(c), text(profile, R.id.tview_nickName));
		// 朋友圈最新图片, 点开是他的相册
		GridView latest = (GridView) profile.findViewById(R.id.gview_mulpic);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rlayout_share).getVisibility());
		// The grid's adapter items are the image URLs in the order they were posted.
		assertEquals(List.of(pictures[0], pictures[1]), List.of(latest.getAdapter().getItem(0), latest.getAdapter().getItem(1)));
		profile.findViewById(R.id.rlayout_share).performClick();
		// Tapping the share row opens that friend's album, identified by the uid extra.
		assertEquals(c.getLong("id"), next(profile, MyShareActivity.class).getIntent().getLongExtra("uid", 0));
		profile.findViewById(R.id.btn_chat).performClick();
		assertEquals(c.getString("id"), started(profile));
	}

	/** a 和 b 是好友，a 登录，在通讯录里点开 b 的资料页 */
	FriendItemActivity friendsProfile() throws Exception {
		befriend(a, b);
		MainActivity main = logIn(a);
		// contacts() waits for the local load first, so the row to click is there.
		click(contacts(main), R.id.nickName, nick(b));
		FriendItemActivity profile = next(main, FriendItemActivity.class);
		waitFor(() -> b.getString("account").equals(text(profile, R.id.tview_account)));
		return profile;
	}

	static ListView friendsList() {
		// Reads the list from the static MainActivity.instance, because the profile screen may
		// already have finished.
		return (ListView) MainActivity.instance.findViewById(R.id.list_view_friends);
	}

	@Test
	public void remarkAFriend() throws Exception {
		FriendItemActivity profile = friendsProfile();
		menu(profile, R.id.right_btn, R.id.modifyremark_btn);
		ModifyRemarkActivity remark = next(profile, ModifyRemarkActivity.class);
		// An 11-character remark goes past the 1 to 10 limit and is refused with a toast, without
		// a request.
		type(remark, R.id.valmsg_etext, "一二三四五六七八九十一");
		remark.findViewById(R.id.right_btn).performClick();
		assertEquals("请输入1至10个字", ShadowToast.getTextOfLatestToast());
		type(remark, R.id.valmsg_etext, "红红");
		remark.findViewById(R.id.right_btn).performClick();
		waitForToast("备注成功!");
		waitFor(remark::isFinishing);
		assertEquals("红红", friends(a).getJSONObject(0).getString("remark"));
		// Once saved, the contacts list shows the remark in place of the nickname.
		waitFor(() -> rows(friendsList(), R.id.nickName).equals(List.of("红红")));
	}

	@Test
	public void blacklistAFriend() throws Exception {
		FriendItemActivity profile = friendsProfile();
		menu(profile, R.id.right_btn, R.id.joinhei_btn);
		waitForToast("加入黑名单成功!");
		waitFor(profile::isFinishing);
		waitFor(() -> friendsList().getAdapter().getCount() == 0);
		assertEquals(0, friends(a).length());
		// The blacklist is one-way: a's list is empty while b still lists a.
		assertEquals(1, friends(b).length());// 只是 a 不看 b
	}

	@Test
	public void deleteAFriend() throws Exception {
		FriendItemActivity profile = friendsProfile();
		menu(profile, R.id.right_btn, R.id.remove_btn);
		// Deleting asks for confirmation, and Layout_two is the confirm choice in that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitForToast("删除成功!");
		waitFor(profile::isFinishing);
		waitFor(() -> friendsList().getAdapter().getCount() == 0);
		assertEquals(0, friends(a).length());
		assertEquals(0, friends(b).length());
	}

	@Test
	public void complainAboutAFriend() throws Exception {
		FriendItemActivity profile = friendsProfile();
		menu(profile, R.id.right_btn, R.id.complain_btn);
		ComplaintActivity complaint = next(profile, ComplaintActivity.class);
		ListView reasons = (ListView) complaint.findViewById(R.id.lview_complaint);
		// Index 2 in the reasons list is the advertising-harassment reason that gets selected.
		assertEquals("广告骚扰", reasons.getAdapter().getItem(2));
		shadowOf(reasons).performItemClick(2);
		complaint.findViewById(R.id.right_btn).performClick();
		assertEquals("感谢投诉", text(next(complaint, ThankComplaintActivity.class), R.id.tview_title));
		// After submitting, the complaint screen finishes and the thank-you screen takes its
		// place.
		assertTrue(complaint.isFinishing());
	}

	@Test
	public void aFriendRequestIsPushedCountedAndAccepted() throws Exception {
		// b now requires verification, so a's request below stays pending and is pushed to b.
		call(b, "/userSetting/setUserSetting.do", json("event", 201, "eventValue", 1));
		MainActivity main = logIn(b);
		// Without this the pushed request would never reach the app, because Robolectric does not
		// run started services.
		mqtt = Servers.startPush(b.getLong("id"));
		contacts(main);
		TextView badge = (TextView) main.findViewById(R.id.tview_newfriendnum);
		// 数字存在 app 的静态偏好里，上一个测试收到的申请可能还没看
		int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
		call(a, "/friend/addFriend.do", json("uid", b.getLong("id"), "status", 1, "message", "我是小明"));
		// The badge has to show exactly one more than before, which proves this push raised it.
		waitFor(() -> badge.getVisibility() == View.VISIBLE && String.valueOf(before + 1).equals(badge.getText().toString()));
		main.findViewById(R.id.newfried_layout).performClick();
		// Opening New Friends hides the badge at once, before the next screen is built.
		assertEquals(View.GONE, badge.getVisibility());
		NewFriendActivity requests = next(main, NewFriendActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.lview_fried);
		// Rows load in the background, and requests left over from other tests may be listed too,
		// so the row is found by a's nickname.
		waitFor(() -> rows(list, R.id.apply_name).contains(nick(a)));
		int i = rows(list, R.id.apply_name).indexOf(nick(a));
		assertEquals("我是小明", rows(list, R.id.apply_msg).get(i));
		// Accepting opens the chat with a and marks the row as added.
		list.getAdapter().getView(i, null, list).findViewById(R.id.add_btn).performClick();
		assertEquals(a.getString("id"), started(requests));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已添加", rows(list, R.id.add_btn).get(i));
		assertEquals(1, friends(a).length());
	}

	@Test
	public void addFriendsFromThePhonesContacts() throws Exception {
		String stranger = Servers.newPhone();
		// b's number is stored as "+86 139 …", with a country prefix and a space; the "添加" row
		// below shows the book still matches it to b.
		ContactsProvider.add("小红", "+86 " + b.getString("phone").substring(0, 3) + " " + b.getString("phone").substring(3));
		ContactsProvider.add("张三", stranger);
		ContactsProvider.add("单位", "020-12345678");// 不是手机号，不列出
		ContactsProvider.add("李四", null);
		// 通讯录页在查号码的线程改联系人表时把表打进日志；javac 的字符串拼接第一次用时很慢（Android 上没有这一步），先用一次
		new ContactItem().toString();
		AddNewFriendActivity add = plusMenu(logIn(a), R.id.btn_addnewfriend, AddNewFriendActivity.class);
		add.findViewById(R.id.mobile_layout).performClick();
		AddressBookActivity book = next(add, AddressBookActivity.class);
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		// Only two entries remain: b's, with an add button, and the unregistered stranger's, with
		// an invite button. The landline and the entry without a number are left out.
		waitFor(() -> rows(list, R.id.add_friend).equals(List.of("添加", "邀请")));
		// The number lookup thread must leave its Looper before the rows are read again.
		waitFor(() -> Servers.looping(AddressBookActivity.class) == 0);// 查号码的线程做完就退出
		assertEquals(List.of("小红", "张三"), rows(list, R.id.title));
		// Section letters come from the pinyin of the names.
		assertEquals(List.of("X", "Z"), rows(list, R.id.catalog));
		// The pinyin filter leaves only the stranger's row, which then opens an invite page.
		type(book, R.id.filter_edit, "zhang");
		click(list, R.id.title, "张三");
		UserItemNoZhuiActivity invite = next(book, UserItemNoZhuiActivity.class);
		assertEquals("张三 还未开通追追", text(invite, R.id.tishiMsg));
		invite.findViewById(R.id.send_friend).performClick();
		// The invite starts an implicit SMS Intent addressed to the stranger's number.
		assertEquals(Intent.ACTION_SENDTO + " smsto:" + stranger, started(invite));

		type(book, R.id.filter_edit, "");
		click(list, R.id.title, "小红");
		// Clearing the filter brings b back, and b's row opens a regular user profile.
		assertEquals(nick(b), text(next(book, UserItemActivity.class), R.id.tview_nickName));
	}

	@Test
	public void inviteAContactWhoIsNotOnZhuiZhui() throws Exception {
		String phone = Servers.newPhone();
		// Uploads one unregistered number as a's phone contacts, the way the address book screen
		// does.
		call(a, "/user/searchContact.do", json("contacts", new JSONArray().put(phone)));// 通讯录页上传的号码
		MainActivity main = logIn(a);
		contacts(main);
		ListView notOnZhuiZhui = (ListView) main.findViewById(R.id.list_view_nouse);
		// The unused-contacts list shows the bare phone number as the name.
		assertEquals(List.of(phone), rows(notOnZhuiZhui, R.id.nickName));
		click(notOnZhuiZhui, R.id.nickName, phone);
		UserItemActivity profile = next(main, UserItemActivity.class);
		// Because the number has no account, the profile button invites rather than adds.
		assertEquals("私信邀请", text(profile, R.id.sendprvsmS_btn));
		waitFor(() -> "暂无追追号".equals(text(profile, R.id.tview_account)));
		profile.findViewById(R.id.sendprvsmS_btn).performClick();
		waitForToast("私信邀请成功");
		waitFor(() -> Servers.looping(UserItemActivity.class) == 0);// 请求线程做完就退出
	}

	@Test
	public void peopleNearbyBySex() throws Exception {
		JSONObject friend = user("大壮");
		JSONObject far = user("远方");
		JSONObject hidden = user("隐身");
		befriend(a, friend);
		// Sets b's sex to 0; later the girl filter lists b and not the friend.
		call(b, "/user/updateUserSex.do", json("sex", 0, "updateFields", new JSONArray().put("sex")));
		// Changes one setting for this user, and the checks below expect them missing from a's
		// nearby list even at the same spot.
		call(hidden, "/userSetting/setUserSetting.do", json("event", 202, "eventValue", 0));
		// b's latitude is 0.002912° above LAT; at about 111 km per degree that is roughly 324 m,
		// which the list shows as 320米.
		locate(b, 23.105, LNG);
		locate(friend, LAT, LNG);
		// This user is placed about 2000 km away, far outside the 10000 radius the helper sends.
		locate(far, 39.9, 116.4);
		locate(hidden, LAT, LNG);
		// Opening nearby reports a's position and fills the list; waiting for the adapter means
		// the data is loaded.
		NearbyManActivity nearby = plusMenu(logIn(a), R.id.btn_addcrowd, NearbyManActivity.class);
		waitFor(() -> nearby.getAdapter() != null);
		ListView list = (ListView) nearby.findViewById(R.id.lview_nearby);
		List<String> names = rows(list, R.id.nearby_nickname);
		assertTrue(names.contains(nick(friend)));
		assertFalse(names.contains(nick(far)));
		assertFalse(names.contains(nick(hidden)));
		assertEquals("320米", rows(list, R.id.nearby_meter).get(names.indexOf(nick(b))));
		// The girl filter keeps b and drops the friend, whose sex was not changed.
		menu(nearby, R.id.right_btn, R.id.layout_girl);
		assertTrue(rows(list, R.id.nearby_nickname).contains(nick(b)));
		assertFalse(rows(list, R.id.nearby_nickname).contains(nick(friend)));
		menu(nearby, R.id.right_btn, R.id.layout_all);
		click(list, R.id.nearby_nickname, nick(friend));
		NearbyfFriendItemActivity profile = next(nearby, NearbyfFriendItemActivity.class);
		// A friend's nearby profile offers chat, while a stranger's offers to greet.
		waitFor(() -> "开始聊天".equals(text(profile, R.id.btn_chat)));
		click(list, R.id.nearby_nickname, nick(b));
		NearbyfFriendItemActivity stranger = next(nearby, NearbyfFriendItemActivity.class);
		waitFor(() -> "打招呼".equals(text(stranger, R.id.btn_chat)));
	}

	@Test
	public void clearMyLocationAndLeaveNearby() throws Exception {
		locate(b, LAT, LNG);
		AddNewFriendActivity add = plusMenu(logIn(a), R.id.btn_addnewfriend, AddNewFriendActivity.class);
		add.findViewById(R.id.near_layout).performClick();
		NearbyManActivity nearby = next(add, NearbyManActivity.class);
		waitFor(() -> nearby.getAdapter() != null);
		// a's position has been stored, so b's nearby search now finds a.
		assertTrue(locate(b, LAT, LNG).contains(a.getLong("id")));
		menu(nearby, R.id.right_btn, R.id.layout_clearexit);
		// Clearing the location asks for confirmation first.
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitForToast("清除位置成功");
		waitFor(nearby::isFinishing);
		// Leaving goes back to the add-friend screen, and b no longer finds a.
		assertEquals(AddNewFriendActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
		assertFalse(locate(b, LAT, LNG).contains(a.getLong("id")));
	}

	@Test
	public void whoSaidHelloAndClearingTheList() throws Exception {
		JSONObject c = user("大壮");
		greet(b, a, 1, "你好");
		greet(c, a, 1, "在吗");
		// Greeting type 2 comes from shake, while the nearby hello list shows only type 1.
		greet(user("摇摇"), a, 2, "摇到你了");// 摇一摇的招呼不在这里
		NearbyManActivity nearby = plusMenu(logIn(a), R.id.btn_addcrowd, NearbyManActivity.class);
		waitFor(() -> nearby.getAdapter() != null);
		menu(nearby, R.id.right_btn, R.id.layout_neabysayhello);
		NearbySayHelloActivity hellos = next(nearby, NearbySayHelloActivity.class);
		ListView list = (ListView) hellos.findViewById(R.id.lview_sayhello);
		// The greeter who wrote last is listed first.
		waitFor(() -> rows(list, R.id.sayhello_name).equals(List.of(nick(c), nick(b))));
		waitFor(() -> Servers.looping(NearbySayHelloActivity.class) == 0);// 请求线程做完就退出
		menu(hellos, R.id.right_btn, R.id.Layout_two);
		waitForToast("清空成功");
		waitFor(() -> list.getAdapter().getCount() == 0);
		// Clearing on screen also empties the server-side list.
		assertEquals(0, call(a, "/usersms/smsUserList.do", json("type", 1)).getJSONArray("result").length());
	}

	@Test
	public void replyToAndAcceptAStrangersHello() throws Exception {
		call(a, "/userSetting/setUserSetting.do", json("event", 201, "eventValue", 1));
		MainActivity main = logIn(a);
		// a requires verification and has push running, so the incoming hello reaches the
		// conversation list.
		mqtt = Servers.startPush(a.getLong("id"));
		// 打招呼页先申请加好友再发招呼；招呼推过来，进会话列表
		call(b, "/friend/addFriend.do", json("uid", a.getString("id"), "status", 0, "message", "对方请求添加你为好友"));
		greet(b, a, 1, "你好，我是小红");
		ListView chats = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> rows(chats, R.id.tview_msg).contains("[附近的人]   你好，我是小红"));
		click(chats, R.id.tview_msg, "[附近的人]   你好，我是小红");
		// The controller is kept so the screen can be paused and resumed below; Servers.next does
		// not return one.
		ActivityController<SayHelloItemActivity> screen = Robolectric.buildActivity(SayHelloItemActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		SayHelloItemActivity stranger = Servers.focus(screen.get());
		ListView messages = (ListView) stranger.findViewById(R.id.lview_huifu);
		waitFor(() -> rows(messages, R.id.tview_msghuifu).equals(List.of("你好，我是小红")));
		// 去投诉页再回来：回复重新取一遍，不重复
		int[] refreshed = { 0 };
		// Counts adapter refreshes, so the test can tell when the reload after resume has
		// finished.
		messages.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				refreshed[0]++;
			}
		});
		// Going through pause, stop, restart and resume reloads the replies. The count check after
		// it proves the reload replaced the list rather than adding to it.
		screen.pause().stop().restart().resume();
		waitFor(() -> refreshed[0] > 0);
		assertEquals(List.of("你好，我是小红"), rows(messages, R.id.tview_msghuifu));
		waitFor(() -> Servers.looping(SayHelloItemActivity.class) == 0);// 请求线程做完就退出
		// The accept button shows "通过验证", because b's pending request is attached to this
		// greeting.
		assertEquals("通过验证", text(stranger, R.id.btn_throughVal));
		stranger.findViewById(R.id.btn_backMsg).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((TextView) reply.findViewById(R.id.EditText_message)).setText("你好");
		// The reply is sent from the dialog and then shows at the top of the list, marked as from
		// a.
		reply.findViewById(R.id.positiveButton).performClick();
		waitFor(() -> rows(messages, R.id.tview_name).equals(List.of("我", nick(b))));
		assertEquals("你好", rows(messages, R.id.tview_msghuifu).get(0));
		// Accepting opens the chat with b and makes the two friends on the server.
		stranger.findViewById(R.id.btn_throughVal).performClick();
		assertEquals(b.getString("id"), started(stranger));
		assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, friends(b).length());
	}

	/** 登录，打开摇一摇（手机有加速度传感器；摇到时放的 R.raw.wawa 长 1 秒） */
	static ShakeActivity shakeScreen(JSONObject me) throws Exception {
		// Every sound reports a 1000 ms length and no prepare delay, so playing the shake sound
		// completes under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Adds an accelerometer so the shake screen has a sensor to listen to.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return plusMenu(logIn(me), R.id.share_main_layout, ShakeActivity.class);
	}

	/** 摇手机，同时 other 在另一台手机上摇；等摇到的人存进本地库 */
	static void shakeWith(ShakeActivity shake, JSONObject other) throws Exception {
		SensorManager sensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A resting reading, then 150 ms of wall time, then a sharp jump on two axes; together
		// they look like a shake to the screen's listener.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		Thread.sleep(150);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 60, 40, 9.8f }).build());
		// The screen waits 2 s of simulated time for its animation before sending its shake
		// request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));// 动画两秒后才问后台
		// The other user's shake runs on its own thread, at about the same time as the app's
		// request.
		new Thread(() -> {
			try {
				call(other, "/sharkItOff/sharkItOffUser.do", json("latitude", 23.1021, "longitude", 113.4429));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		// Done once the other user has been saved to the app's local shake table.
		waitFor(() -> shaken(shake).contains(other.getLong("id")));
	}

	/** 本地库里摇到过的人的 id */
	static List<Long> shaken(Activity a) throws Exception {
		List<Long> ids = new ArrayList<Long>();
		// findAll may return null for an empty table, and the loop treats that as no results.
		List<UserShake> all = DbUtils.create(a).findAll(UserShake.class);
		for (int i = 0; all != null && i < all.size(); i++) {
			ids.add(all.get(i).gettUserInfo().getId());
		}
		return ids;
	}

	@Test
	public void shakeAndGreetWhoShookAtTheSameMoment() throws Exception {
		ShakeActivity shake = shakeScreen(a);
		shakeWith(shake, b);
		ShakeListActivity found = next(shake, ShakeListActivity.class);
		assertEquals("同一时刻摇的人", text(found, R.id.tview_title));
		ListView list = (ListView) found.findViewById(R.id.lview_nearby);
		// Other tests that shook just before may also be in the list, so b's row is found by
		// nickname.
		int i = rows(list, R.id.tview_name).indexOf(nick(b));// 别的测试刚摇过的人也可能在
		assertEquals("100米以内", rows(list, R.id.tview_distance).get(i));
		click(list, R.id.tview_name, nick(b));
		NearbyfFriendItemActivity profile = next(found, NearbyfFriendItemActivity.class);
		assertEquals("打招呼", text(profile, R.id.btn_chat));
		profile.findViewById(R.id.btn_chat).performClick();
		SendSmsActivity hello = next(profile, SendSmsActivity.class);
		type(hello, R.id.valmsg_etext, "摇到你了");
		// The greeting is sent as type 2, so it shows in b's shake greeter list.
		hello.findViewById(R.id.right_btn).performClick();
		waitForToast("发送成功");
		waitFor(hello::isFinishing);
		JSONArray greeters = call(b, "/usersms/smsUserList.do", json("type", 2)).getJSONArray("result");
		assertEquals(a.getLong("id"), greeters.getJSONObject(0).getLong("id"));
	}

	@Test
	public void shakeSettingsAndHistory() throws Exception {
		ShakeActivity shake = shakeScreen(a);
		shakeWith(shake, b);
		shake.findViewById(R.id.right_btn).performClick();
		ShakeSetActivity settings = next(shake, ShakeSetActivity.class);
		// Tapping the sound option turns it on and saves it to shared preferences.
		settings.findViewById(R.id.set_sound).performClick();
		assertEquals("摇一摇声音已开启", ShadowToast.getTextOfLatestToast());
		assertTrue(SharePreferenceUtil.getShakeVoice(settings));
		settings.findViewById(R.id.rlayout_userdefbg).performClick();
		assertEquals("已更改为使用默认图片", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.rlayout_shakehis).performClick();
		ShakeListActivity history = next(settings, ShakeListActivity.class);
		assertEquals("摇到的历史", text(history, R.id.tview_title));
		ListView list = (ListView) history.findViewById(R.id.lview_nearby);
		assertTrue(rows(list, R.id.tview_name).contains(nick(b)));
		// The clear button empties both the list on screen and the local shake table.
		history.findViewById(R.id.right_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(List.of(), shaken(history));
	}

	@Test
	public void contactsBlacklistAndGreetingRules() throws Exception {
		String phone = Servers.newPhone();
		JSONObject contacts = json("contacts", new JSONArray().put(phone));
		// Looking up an unregistered number still returns a uid for it.
		String invitee = call(a, "/user/searchContact.do", contacts).getJSONObject("results").getJSONArray("list").getJSONObject(0).getString("uid");
		assertEquals(1, code(a, "/friend/addFriend.do", json("uid", invitee, "status", 0, "message", "")));// 还没用追追的人加不了
		// The friend list lists this contact with iszhuizhui 0 even though it cannot be added.
		assertEquals(0, friends(a).getJSONObject(0).getInt("iszhuizhui"));
		// 他注册以后就不再是"未使用追追"，通讯录里查到的是追追用户
		post("/user/register.do", json("phone", phone, "password", "abc123", "nickName", "新人"));
		assertEquals(0, friends(a).length());
		// After registering, the number drops out of the friend list, and the contact lookup now
		// gives status 1.
		assertEquals(1, call(a, "/user/searchContact.do", contacts).getJSONObject("results").getJSONArray("list").getJSONObject(0).getInt("status"));

		// 黑名单：移出(type 2)后又在好友列表里
		befriend(a, b);
		// Event "204" with type 1 puts b on the blacklist, and the same request with type 2 takes
		// b off again.
		JSONObject black = json("event", "204", "type", 1, "friendIds", new JSONArray().put(b.getString("id")));
		assertEquals(0, code(a, "/userSetting/setSettingUsers.do", black));
		assertEquals(0, friends(a).length());
		// put changes black in place, so the request is resent with only the type changed.
		assertEquals(0, code(a, "/userSetting/setSettingUsers.do", black.put("type", 2)));
		assertEquals(1, friends(a).length());

		// 招呼：不能向自己打，不能是空的；清空以后再打招呼的又列出来
		assertEquals(1, greet(a, a, 1, "你好").getInt("code"));
		assertEquals(1, greet(a, b, 1, " ").getInt("code"));
		greet(a, b, 1, "你好");
		assertEquals(0, code(b, "/usersms/clearSmsUser.do", json()));
		// Paging parameters are reused for both list queries, before and after the new greeting.
		JSONObject list = json("type", 1, "page", 1, "index", 15);
		assertEquals(0, call(b, "/usersms/smsUserList.do", list).getJSONArray("result").length());
		greet(a, b, 1, "在吗");
		assertEquals(a.getLong("id"), call(b, "/usersms/smsUserList.do", list).getJSONArray("result").getJSONObject(0).getLong("id"));
	}

	/** 手机通讯录（Robolectric 没有联系人提供者，这里是内存里的一个） */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * In-memory table shared by add() and query(); onCreate sets it when Robolectric creates
		 * the provider.
		 */
		private static SQLiteDatabase db;

		static void add(String name, String phone) {
			// Registers the provider under the contacts authority on first use, which runs
			// onCreate and creates db.
			if (db == null) {
				Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
			}
			ContentValues row = new ContentValues();
			// Columns use the platform contact names display_name, data1 and sort_key, so the
			// app's contacts queries find them.
			row.put("display_name", name);
			row.put("data1", phone);
			row.put("sort_key", name);
			db.insert("phones", null, row);
		}

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) opens an in-memory database that is gone once the
			// process ends.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, sort_key TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored, so any contacts URI reads the same phones table; selection, args
			// and sort order are passed through.
			return db.query("phones", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes through the resolver are accepted and ignored; rows are added only by add().
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
