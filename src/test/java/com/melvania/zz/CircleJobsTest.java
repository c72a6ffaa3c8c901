/*
 * Drives the interaction circle feed, personal albums, the composer and interaction messages end
 * to end under Robolectric, against the test servers, with accounts created over HTTP. Static
 * helpers fall into two groups: server-side actions (register, log in, befriend, post, praise,
 * comment, query shares) that call the JSON API directly with an account token, and UI actions
 * that click views, scroll lists and build the activities the app starts. The app keeps feed and
 * composer state in static fields, so setUp resets them before every test. Waiting always goes
 * through await, which pumps the main looper until a condition holds. An activity started for
 * result is built with nextForResult and later handed back with returnResult, and the opened map
 * pairs the two calls.
 */
package com.melvania.zz;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvania.zz.baidu.GroupGeoCoder;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Bimp;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.ShareActivityUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.view.ImgListView;
import com.melvania.zz.widget.FoundCircleReplyPopupWindow;
import com.melvania.zz.zhuiactivity.ChoosePicActivity;
import com.melvania.zz.zhuiactivity.ClipImageActivity;
import com.melvania.zz.zhuiactivity.ImagePagerActivity;
import com.melvania.zz.zhuiactivity.PhotoActivity;
import com.melvania.zz.zhuiactivity.Share2FoundCircle;
import com.melvania.zz.zhuiactivity.ShareActivity;
import com.melvania.zz.zhuiactivity.ShareMsgActivity;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuichatactivity.Expressions;
import com.melvania.zz.zhuizhuime.GroupNewMessageActivity;
import com.melvania.zz.zhuizhuime.MyShareActivity;
import com.melvania.zz.zhuizhuime.MyshareDetailedinfoActivity;
import com.melvania.zz.zhuizhuiview.db.GroupShareMessageDBManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 互动圈、相册和互动消息，两个好友之间 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	@Before
	public void setUp() throws Exception {
		Servers.up();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 插着 SD 卡
		// 像新开的进程：页面间共用的静态数据从头开始
		MainActivityCircle.share_List.clear();
		// circle() waits for currentIndex to reach 10, so a value left over from a previous test
		// would let that wait pass before the new feed has loaded.
		MainActivityCircle.currentIndex = 0;
		ImgListView.ONSCROPLL_STATE = 1;
		// Bimp keeps the composer's picked images in static lists; bmp and drr are read by
		// addPhoto and the album test, and must start empty for their counts to hold.
		Bimp.clear();
		// The preference helper caches its instance in a private static field named shared;
		// nulling it by reflection forces the next access to fetch the preferences again instead
		// of reusing the previous test's cached object.
		Field shared = SharedPreferenceTools.class.getDeclaredField("shared");// 偏好重新读(上个测试停在互动圈那页)
		shared.setAccessible(true);
		shared.set(null, null);
	}

	@After
	public void tearDown() {
		XmppUtils.closeConn();
		// Only the interaction-messages test assigns push, and JUnit creates a fresh instance per
		// test, so every other test reaches here with null.
		if (push != null) {
			push.destroy();
		}
	}

	private ServiceController<MqttService> push;

	/**
	 * Holds what registration and login returned: token is added to every call made through as(),
	 * and id is the server user id used in friend, list and album requests.
	 */
	static class Account {
		String phone, nickName, token;
		long id;
	}

	/**
	 * Every account shares the fixed password abc123. The login response carries userInfo as a
	 * JSON string rather than an object, so it is parsed a second time to read id.
	 */
	static Account account(String nickName) throws Exception {
		Account a = new Account();
		a.nickName = nickName;
		a.phone = Servers.register("abc123", nickName);
		JSONObject res = Servers.post("/user/login.do", new JSONObject().put("account", a.phone).put("password", "abc123"));
		a.token = res.getString("token");
		a.id = new JSONObject(res.getString("userInfo")).getLong("id");
		return a;
	}

	static JSONObject as(Account a, String path, JSONObject params) throws Exception {
		// The token is put into the caller's params object itself, so a JSONObject passed in is
		// changed by the call.
		return Servers.post(path, params.put("token", a.token));
	}

	/** 小明和他的好友小红 */
	static Account[] friends() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		return new Account[] { me, friend };
	}

	/** a 加 b 为好友（b 没开验证，直接成为好友） */
	static void befriend(Account a, Account b) throws Exception {
		// A response code of 0 is taken as success; any other code fails the test right here
		// rather than later in the UI.
		assertEquals(0, as(a, "/friend/addFriend.do", new JSONObject().put("uid", b.id).put("message", "")).getInt("code"));
	}

	/** a 把 user 加进设置里的名单 event（204 黑名单，205 不让他看我的互动圈，206 不看他的互动圈） */
	static void listUser(Account a, int event, Account user) throws Exception {
		// The user id is sent as a string inside a one-element friendIds array, with type fixed at
		// 1.
		assertEquals(0, as(a, "/userSetting/setSettingUsers.do", new JSONObject().put("event", event).put("type", 1)
				.put("friendIds", new JSONArray().put(String.valueOf(user.id)))).getInt("code"));
	}

	static long post(Account a, String text) throws Exception {
		// The new share's id is read from the first entry of the "page" array in the add response.
		return as(a, "/friend/addShareInfo.do", new JSONObject().put("content", text)).getJSONArray("page")
				.getJSONObject(0).getLong("id");
	}

	static void praise(Account a, long share) throws Exception {
		as(a, "/friend/praiseDynamicMsg.do", new JSONObject().put("dynId", share));
	}

	static void comment(Account a, long share, String text) throws Exception {
		as(a, "/friend/commentDynamicMsg.do", new JSONObject().put("dynId", share).put("content", text).put("commentParentId", -1));
	}

	/** a 看到的分享：uid 0 是圈子，否则是 uid 的相册 */
	static JSONArray shares(Account a, long uid) throws Exception {
		// For the circle (uid 0) no uid is sent at all. Otherwise put adds uid to the same object
		// q and returns it, so both branches share the paging of 100 per page.
		JSONObject q = new JSONObject().put("pageIndex", 0).put("pageSize", 100);
		return as(a, "/friend/queryShareInfoList.do", uid == 0 ? q : q.put("uid", uid)).getJSONArray("page");
	}

	static JSONObject firstShare(Account a) throws Exception {
		return shares(a, 0).getJSONObject(0);
	}

	static MainActivity logIn(Account a) throws Exception {
		return Servers.logIn(a.phone);
	}

	/** 登录后点第三页互动圈，等第一页的 n 条分享加载完 */
	static ImgListView circle(Account a, int n) throws Exception {
		MainActivity main = logIn(a);
		main.findViewById(R.id.bottomBtn03).performClick();
		// Both conditions read static fields that setUp reset, so neither can hold from an earlier
		// test. The size check is exact: with 12 shares on the server, n is 10, the size of the
		// first page.
		await(() -> MainActivityCircle.currentIndex >= 10 && MainActivityCircle.share_List.size() == n);
		return (ImgListView) main.findViewById(R.id.mainXListView);
	}

	static ShareActivity publish(ImgListView feed) throws Exception {
		MainActivity main = (MainActivity) feed.getContext();
		main.findViewById(R.id.btn_publish).performClick();
		// The composer is started for result, so the caller must finish it and then call
		// returnResult for the feed to receive the new post.
		return nextForResult(main, ShareActivity.class);
	}

	/** 跑主线程消息（时钟也往前走，postDelayed 的会到期），直到条件成立 */
	static void await(Callable<Boolean> done) throws Exception {
		// The deadline is 20 seconds of real time. Each round moves the looper clock on by 100 ms
		// so postDelayed work comes due, and the 20 ms sleep gives background threads doing
		// network calls time to run.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// The condition is checked once more after the deadline, so a condition that became true
		// during the last sleep still passes; otherwise the test fails with "timed out".
		assertTrue("timed out", done.call());
	}

	static void waitForToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 列表滚到第 position 项（头部也算），返回它 */
	static View item(ListView list, int position) {
		list.setSelection(position);
		// Idling lets the list lay out around the new selection before any children are read.
		shadowOf(Looper.getMainLooper()).idle();
		// A ListView keeps child views only for visible rows, so the adapter position is turned
		// into a child index; for example, position 11 with first visible position 5 gives child
		// 6.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static View row(ListView list, int i) {
		// Header views count as adapter positions, so the header count is added to make row 0 the
		// first data item.
		return item(list, list.getHeaderViewsCount() + i);
	}

	static int rows(ListView list) {
		// An absent adapter returns -1 rather than 0, so waiting for rows(...) == 0 only passes
		// once an empty list has actually been loaded.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View page(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Object said(View row) {
		// The tag is compared rather than the displayed text, because tests check it against raw
		// strings, including the emoji code appended in the composer test.
		return row.findViewById(R.id.text_friend_massage).getTag();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static void choose(int id) {
		// Acts on the most recently shown dialog, so it must follow the click that opened that
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** 列表在最上面时，按住第一条分享的发表时间往下拉 */
	static void pullDown(ListView list) {
		int[] at = new int[2], origin = new int[2];
		// The touch point is the first row's publish-time view, converted from window coordinates
		// to the list's own coordinates, plus 1 pixel to land inside it; for example, a view at
		// (20, 300) in a list at (0, 100) gives (21, 201).
		row(list, 0).findViewById(R.id.publish_time).getLocationInWindow(at);
		list.getLocationInWindow(origin);
		float x = at[0] - origin[0] + 1, y = at[1] - origin[1] + 1;
		// The first row's position is read before this call, while row() had selected the first
		// data item; selecting position 0 then brings the headers into view so the pull starts at
		// the very top.
		list.setSelection(0);
		long t = SystemClock.uptimeMillis();
		// Down, then moves of 60 and 100 pixels downward over 150 ms, then up at the lower point,
		// form the drag the list reads as a pull to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 100, 0));
	}

	/**
	 * Maps each activity built by nextForResult to the intent that started it; returnResult
	 * removes the entry and delivers that same intent back to the caller.
	 */
	private static final Map<Activity, Intent> opened = new HashMap<Activity, Intent>();

	/** from 以 startActivityForResult 打开的下一个页面，建起来 */
	static <T extends Activity> T nextForResult(Activity from, Class<T> cls) throws Exception {
		// A one-element array lets the lambda passed to await store the intent it polls for.
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		// Fails at once if the pending for-result start targets a different activity than the
		// caller expects.
		assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
		T to = Servers.focus(Robolectric.buildActivity(cls, next[0].intent).setup().get());
		opened.put(to, next[0].intent);
		return to;
	}

	/** to 结束了：把它的结果交回 from 的 onActivityResult */
	static void returnResult(Activity from, Activity to) {
		// The target must already have called finish; its result code and result intent are passed
		// to the caller's onActivityResult together with the original intent.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(opened.remove(to), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	static byte[] jpeg() {
		// A blank 40 by 30 bitmap compressed as JPEG at quality 90 serves as every photo file and
		// upload body in these tests.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void writePhoto(String path) throws Exception {
		// The parent directories are created because paths point into external storage that may
		// not exist yet in a fresh test.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(jpeg());
		}
	}

	/** 相机：拍一张照片存到 path，回 RESULT_OK */
	static void takePhoto(Activity a, String path) throws Exception {
		// Only the next pending for-result start is taken, and it must be an image-capture
		// request. The file is written to path and RESULT_OK is delivered with null data, so the
		// app has to find the photo at path rather than in the result intent.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writePhoto(path);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** 发表页：点图片格子的"添加"，选拍照，拍一张 */
	static void addPhoto(ShareActivity share) throws Exception {
		// The "add" cell follows the images already present, so its index equals their count; with
		// one photo, cell 1 is "add", as the album test also relies on.
		int add = Bimp.bmp.size();
		((GridView) share.findViewById(R.id.gv_share_photo)).performItemClick(null, add, add);
		choose(R.id.Layout_one);
		takePhoto(share, ShareActivityUtil.path);
		// Adding a photo finishes only when the bitmap list has grown by exactly one entry.
		await(() -> Bimp.bmp.size() == add + 1);
	}

	static String upload() throws Exception {
		// A hand-built multipart request with boundary xyz and one part named file; the server's
		// first remoteFilePathList entry is returned so shares posted through the API can carry
		// real image paths.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_API1 + "/file/upload.do").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.write(jpeg());
			out.write("\r\n--xyz--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONArray("remoteFilePathList").getString(0);
	}

	/** 网络断了：JVM 的 HTTP 请求都走一个没人听的代理 */
	static void network(boolean up) {
		// Setting the proxy to a local port nothing listens on makes every JVM HTTP request fail.
		// The empty nonProxyHosts also removes the default exemption for local hosts, so even the
		// local test servers become unreachable. These are JVM-wide system properties, so callers
		// must switch the network back on, as the failing-post test does in finally.
		for (String[] p : new String[][] { { "http.proxyHost", "127.0.0.1" }, { "http.proxyPort", "9" }, { "http.nonProxyHosts", "" } }) {
			if (up) {
				System.clearProperty(p[0]);
			} else {
				System.setProperty(p[0], p[1]);
			}
		}
	}

	/** 手机的地址解析：查得到 locatedAt 给的那个地方 */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Set by locatedAt. This shadow takes effect only in tests annotated with Config(shadows =
		 * PlaceGeocoder.class).
		 */
		static Address place;

		@Implementation
		protected static boolean isPresent() {
			// Reporting the geocoder as present keeps the app on the address-lookup path instead
			// of treating lookup as unavailable.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The coordinates are compared with exact double equality; locatedAt stores the same
			// doubles in both the location fix and the address, so only that point matches, and
			// every other point gets an empty list.
			return place != null && place.getLatitude() == latitude && place.getLongitude() == longitude
					? Collections.singletonList(place) : Collections.<Address> emptyList();
		}
	}

	/** 手机定位在 (lat, lng)，那里的地址是 address */
	static void locatedAt(double lat, double lng, String address) {
		// Permission is granted and the GPS provider enabled before the fix is simulated, so the
		// app's location request can be answered.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix is stamped with the current time so that its age looks recent.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		PlaceGeocoder.place = new Address(Locale.CHINA);
		PlaceGeocoder.place.setAddressLine(0, address);
		PlaceGeocoder.place.setLatitude(lat);
		PlaceGeocoder.place.setLongitude(lng);
	}

	/** 手机相册(MediaStore)：一个"相机"相册，里面一张照片 */
	public static class Gallery extends ContentProvider {
		/**
		 * A file path set by the test before the provider is registered; every query returns it as
		 * the single image.
		 */
		static String photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and order are ignored: every query gets the same four
			// columns (id, bucket id, bucket name, file path) and one row in the bucket named
			// "相机".
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { "1", "1", "相机", photo });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	@Test
	public void browseTheFeedPageByPage() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		for (int i = 1; i <= 12; i++) {
			post(friend, "第" + i + "条");
		}
		// Twelve posts exist, but the first page holds ten, so the feed first loads the ten
		// newest.
		ImgListView feed = circle(me, 10);
		assertEquals("小红", text(row(feed, 0), R.id.group_friend_nickname));
		assertEquals("第12条", said(row(feed, 0)));

		// 滚到底再加载：只剩 2 条，之后没有更多
		row(feed, 9);
		// Scrolling to row 9 and then to the adapter's last position, the footer, puts the list at
		// its end; the idle scroll state is then reported to the list directly to start loading
		// the next page.
		item(feed, feed.getCount() - 1);
		feed.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page brings the last two shares, 12 in all, and the footer then says there is
		// nothing more.
		await(() -> MainActivityCircle.share_List.size() == 12);
		assertEquals("已经没有更多了", feed.footerTv.getText().toString());
		assertEquals("第1条", said(row(feed, 11)));

		// 下拉刷新：新发的出现在最上面
		post(friend, "刚发的");
		pullDown(feed);
		await(() -> "刚发的".equals(said(row(feed, 0))));
		// Refreshing reloads only the first page, so the list goes back to ten entries even though
		// thirteen now exist on the server.
		assertEquals(10, MainActivityCircle.share_List.size());
	}

	@Test
	public void theFeedHasMyAndMyFriendsPostsAsTheirListsAllow() throws Exception {
		Account me = account("小明"), friend = account("小红"), hidesFromMe = account("小刚"), notSeen = account("小丽"),
				blocksMe = account("小强"), stranger = account("路人");
		for (Account f : new Account[] { friend, hidesFromMe, notSeen, blocksMe }) {
			befriend(me, f);
		}
		listUser(hidesFromMe, 205, me);
		listUser(me, 206, notSeen);
		listUser(blocksMe, 204, me);
		for (Account a : new Account[] { me, friend, hidesFromMe, notSeen, blocksMe, stranger }) {
			post(a, a.nickName + "的分享");
		}
		// Of the six posts only two reach my feed: the unlisted friend's, which is newest, and my
		// own. The stranger's post is missing because strangers are never added as friends.
		ImgListView feed = circle(me, 2);
		assertEquals("小红", text(row(feed, 0), R.id.group_friend_nickname));
		assertEquals("小明", text(row(feed, 1), R.id.group_friend_nickname));
		// 相册：不让我看的看不到，陌生人的看得到
		assertEquals(0, shares(me, hidesFromMe.id).length());
		assertEquals(1, shares(me, stranger.id).length());
	}

	@Test
	@Config(shadows = PlaceGeocoder.class)
	public void postTextEmojiAPhotoAndThePlace() throws Exception {
		Account me = account("小明");
		ImgListView feed = circle(me, 0);
		ShareActivity share = publish(feed);
		type(share, R.id.et_share, "春天来了");
		((EditText) share.findViewById(R.id.et_share)).setSelection(4);
		click(page(share), R.id.btn_biaoqing);
		// Clicking the first cell of the first emoji page inserts the code stored at index 0 of
		// expressionImgNames.
		ShareActivity.gView1.performItemClick(null, 0, 0);
		String text = "春天来了" + Expressions.expressionImgNames[0];
		assertEquals(text, text(page(share), R.id.et_share));
		addPhoto(share);
		locatedAt(23.13, 113.32, "广州市天河区体育西路");
		click(page(share), R.id.btn_location);
		await(() -> "广州市天河区体育西路".equals(text(page(share), R.id.tv_location)));
		click(page(share), R.id.sureBtn);
		returnResult((Activity) feed.getContext(), share);

		// Straight after the composer returns, the new row shows the sending label, and its id
		// stays null until the server accepts the post.
		assertEquals("发送中...", text(row(feed, 0), R.id.resend));
		await(() -> MainActivityCircle.share_List.get(0).id != null);
		View sent = row(feed, 0);
		assertEquals(View.GONE, sent.findViewById(R.id.resendLayout).getVisibility());
		assertEquals(text, said(sent));
		assertEquals("广州市天河区体育西路", text(sent, R.id.localTv));
		JSONObject onServer = firstShare(me);
		JSONArray details = onServer.getJSONArray("details");
		assertEquals(text, details.getJSONObject(0).getString("content"));
		// On the server the first detail holds the text and the second holds the uploaded photo's
		// URL.
		assertTrue(details.getJSONObject(1).getString("content").startsWith("http://"));
		assertEquals("广州市天河区体育西路", onServer.getString("local"));
	}

	@Test
	public void theComposerPicksFromTheAlbumPreviewsAndAsksBeforeLeaving() throws Exception {
		Gallery.photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.jpg").getPath();
		writePhoto(Gallery.photo);
		// Registering the provider under the MediaStore authority makes the app's album queries
		// reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ShareActivity share = publish(circle(account("小明"), 0));

		// 什么都没写不能发
		click(page(share), R.id.sureBtn);
		assertEquals("请输入分享内容或选择图片", ShadowToast.getTextOfLatestToast());
		assertEquals(false, share.isFinishing());

		// 拍一张，再从相册选一张
		addPhoto(share);
		GridView grid = (GridView) share.findViewById(R.id.gv_share_photo);
		// After one camera photo, cell 1 is the "add" cell; Layout_two in the dialog opens the
		// album picker.
		grid.performItemClick(null, 1, 1);
		choose(R.id.Layout_two);
		ChoosePicActivity pick = nextForResult(share, ChoosePicActivity.class);
		((GridView) pick.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		((GridView) pick.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The counter is expected to read two selected out of nine.
		assertEquals("完成(2/9)", text(page(pick), R.id.sureBtn));
		click(page(pick), R.id.sureBtn);
		returnResult(share, pick);
		await(() -> Bimp.bmp.size() == 2);

		// 预览第一张并删掉它
		grid.performItemClick(null, 0, 0);
		PhotoActivity preview = nextForResult(share, PhotoActivity.class);
		click(page(preview), R.id.photo_bt_del);
		click(page(preview), R.id.photo_bt_enter);
		returnResult(share, preview);
		assertEquals(Collections.singletonList(Gallery.photo), Bimp.drr);

		// 有图时返回要确认，确认后放弃
		click(page(share), R.id.backBtn);
		assertEquals("确定要放弃此次编辑吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMsg)).getText().toString());
		choose(R.id.sureDelete);
		assertTrue(share.isFinishing());
		assertEquals(0, Bimp.drr.size());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
	}

	/** 在互动圈发一条文字分享 */
	static void publish(ImgListView feed, String text) throws Exception {
		// Full round trip of a text-only post: open the composer, type, send, and hand its result
		// back to the feed.
		ShareActivity share = publish(feed);
		type(share, R.id.et_share, text);
		click(page(share), R.id.sureBtn);
		returnResult((Activity) feed.getContext(), share);
	}

	@Test
	public void postsThatFailToSendAreKeptToSendAgainOrDelete() throws Exception {
		Account me = account("小明");
		ImgListView feed = circle(me, 0);
		// Everything while offline runs inside try/finally, so the proxy properties are cleared
		// even if an await times out; otherwise later tests would lose the network too.
		network(false);
		try {
			publish(feed, "地铁里发的");
			// New posts go to the top of the list, so index 0 is always the one just published;
			// isSuccess 2 is the state the test waits for after a send fails.
			await(() -> MainActivityCircle.share_List.get(0).isSuccess == 2);
			publish(feed, "不发了");
			await(() -> MainActivityCircle.share_List.get(0).isSuccess == 2);
		} finally {
			network(true);
		}
		View failed = row(feed, 1);
		assertEquals("发送失败，轻触以再次发送", text(failed, R.id.resend));
		// A post that never reached the server has its comment button disabled, and both failed
		// posts exist only in the local database: zero on the server, two stored locally.
		assertEquals(false, failed.findViewById(R.id.ib_cement).isEnabled());
		assertEquals(0, shares(me, 0).length());
		assertEquals(2, GroupShareMessageDBManager.getIns().getGroupShareMessageList(feed.getContext()).size());

		// Row 0 is the later failed post. Deleting it removes it only from the device, leaving the
		// first failed post as the single row to resend.
		click(row(feed, 0), R.id.deleteTextView);// 没发出去的只从本机删
		choose(R.id.sureDelete);
		await(() -> MainActivityCircle.share_List.size() == 1);
		click(row(feed, 0), R.id.resendLayout);
		assertEquals("发送中...", text(row(feed, 0), R.id.resend));
		await(() -> MainActivityCircle.share_List.get(0).id != null);
		assertEquals(View.GONE, row(feed, 0).findViewById(R.id.resendLayout).getVisibility());
		assertEquals("地铁里发的", firstShare(me).getJSONArray("details").getJSONObject(0).getString("content"));
		assertEquals(1, shares(me, 0).length());
		assertEquals(1, MainActivityCircle.share_List.size());
		// After the resend succeeds, the local copy is removed from the database and the feed
		// entry is the server's share.
		assertEquals(0, GroupShareMessageDBManager.getIns().getGroupShareMessageList(feed.getContext()).size());
	}

	@Test
	public void praiseAPostAndTakeItBack() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		praise(friend, post(me, "看电影去"));
		ImgListView feed = circle(me, 1);
		assertEquals("小红 ", text(row(feed, 0), R.id.tv_praise));

		click(row(feed, 0), R.id.ib_collention);
		// The click adds my name in front of the friend's at once, before the server has answered;
		// the server count is checked separately just after.
		assertEquals("小明 小红 ", text(row(feed, 0), R.id.tv_praise));
		await(() -> firstShare(me).getJSONArray("praise").length() == 2);
		// The locally added praise entry starts with id "0"; the test waits until it holds another
		// value before clicking again to undo it.
		await(() -> !"0".equals(MainActivityCircle.share_List.get(0).Praise_List.get(0).id));

		click(row(feed, 0), R.id.ib_collention);
		assertEquals("小红 ", text(row(feed, 0), R.id.tv_praise));
		await(() -> firstShare(me).getJSONArray("praise").length() == 1);
		assertEquals(friend.id, firstShare(me).getJSONArray("praise").getJSONObject(0).getLong("uid"));
	}

	static TextView comment(View row, int i) {
		ListView comments = (ListView) row.findViewById(R.id.groupSharedCommentListView);
		// Reads the i-th child view of the row's nested comment list, which is only valid for
		// comments currently laid out.
		return (TextView) comments.getChildAt(i).findViewById(R.id.commentOneListTextView);
	}

	static int comments(View row) {
		return ((ListView) row.findViewById(R.id.groupSharedCommentListView)).getCount();
	}

	static void sendComment(String text) {
		// The reply popup keeps its input in a static field, so the popup must already be open,
		// from tapping a comment or the comment button, before this is called.
		EditText input = FoundCircleReplyPopupWindow.mEditTextContent;
		input.setText(text);
		click(input.getRootView(), R.id.btn_send);
	}

	@Test
	public void commentOnAPostAndReplyToAComment() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		comment(friend, post(me, "周末爬山"), "我也去");
		ImgListView feed = circle(me, 1);
		assertEquals("小红: 我也去", comment(row(feed, 0), 0).getText().toString());

		comment(row(feed, 0), 0).performClick();// 点小红的评论回复她
		assertEquals("回复 小红", FoundCircleReplyPopupWindow.mEditTextContent.getHint().toString());
		sendComment("几点出发");
		await(() -> comments(row(feed, 0)) == 2);
		assertEquals("小明 回复 小红: 几点出发", comment(row(feed, 0), 1).getText().toString());

		click(row(feed, 0), R.id.ib_cement);// 评论这条分享
		sendComment("八点");
		await(() -> comments(row(feed, 0)) == 3);
		assertEquals("小明: 八点", comment(row(feed, 0), 2).getText().toString());

		// The server nests a reply under the comment it answers, so three comments on screen are
		// two top-level entries, with the reply in the first one's children.
		JSONArray onServer = shares(friend, me.id).getJSONObject(0).getJSONArray("comment");
		assertEquals(2, onServer.length());
		JSONObject reply = onServer.getJSONObject(0).getJSONArray("children").getJSONObject(0);
		assertEquals("几点出发", reply.getString("content"));
		assertEquals("小红", reply.getString("parentNickname"));
		assertEquals("八点", onServer.getJSONObject(1).getString("content"));
	}

	static void shareMenu(View row, int item) {
		click(row, R.id.ib_share);
		choose(item);
	}

	@Test
	public void shareAPostToWeiboOrWechatReportsTheError() throws Exception {
		Account me = account("小明");
		post(me, "分享出去");
		ImgListView feed = circle(me, 1);
		for (int item : new int[] { R.id.layout_weibo, R.id.layout_tengxun, R.id.layout_weixin, R.id.layout_pengyouquan }) {
			// Resetting the toasts before each target stops waitForToast from matching the toast
			// left by the previous one; sureDelete confirms the share dialog.
			ShadowToast.reset();
			shareMenu(row(feed, 0), item);
			choose(R.id.sureDelete);
			waitForToast("分享出错");// 这里连不上 ShareSDK 的服务
		}
	}

	@Test
	public void forwardAPostIntoTheCircleAndOpenIt() throws Exception {
		Account me = account("小明");
		long original = post(me, "好看的书");
		ImgListView feed = circle(me, 1);
		MainActivity main = (MainActivity) feed.getContext();
		shareMenu(row(feed, 0), R.id.layout_hudongquan);
		Share2FoundCircle forward = next(main, Share2FoundCircle.class);
		assertEquals("好看的书", text(page(forward), R.id.share2FoundCircleTitle));
		type(forward, R.id.share2FoundCircle, "推荐");
		click(page(forward), R.id.sureBtn);
		waitForToast("转发成功");

		View top = row(feed, 0);
		assertEquals("推荐", said(top));
		assertEquals("好看的书", text(top, R.id.linkContent));
		// The forwarded share records the original share's id as resourceDynamicId.
		assertEquals(original, firstShare(me).getLong("resourceDynamicId"));

		// 点链接卡片打开原分享的网页
		click(top, R.id.shareLinkLayout);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The URL comes from the intent extra and is fetched over HTTP to confirm that the served
		// page contains the original text.
		URL url = new URL(web.getExtras().getString("url"));
		assertTrue(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8).contains("好看的书"));
	}

	@Test
	public void collectTheTextOrTheLinkOfAPost() throws Exception {
		Account me = account("小明");
		long id = post(me, "值得收藏的话");
		// Forwarding through the API creates a second, newer share, which sits in row 0 and shows
		// a link card to the original in row 1.
		as(me, "/friend/forwardMessage.do", new JSONObject().put("friendDynamicId", id).put("message", "转一下"));
		ImgListView feed = circle(me, 2);
		row(feed, 1).findViewById(R.id.text_friend_massage).performLongClick();
		choose(R.id.collectionTv);
		waitForToast("收藏成功");
		ShadowToast.reset();
		row(feed, 0).findViewById(R.id.shareLinkLayout).performLongClick();
		choose(R.id.collectionTv);
		waitForToast("收藏成功");
		JSONArray mine = as(me, "/user/getUserCollection.do", new JSONObject()).getJSONArray("result");
		assertEquals("值得收藏的话", mine.getJSONObject(1).getString("title"));
		// The collection list puts the newest first, so entry 0 is the link card collected second,
		// and its URL ends with the original share's page path.
		assertEquals("值得收藏的话", mine.getJSONObject(0).getString("title"));// 链接卡片
		assertTrue(mine.getJSONObject(0).getString("url").endsWith("/share/" + id + ".htm"));
	}

	@Test
	public void deleteMyOwnPost() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		post(me, "不要了");
		post(friend, "她的");
		ImgListView feed = circle(me, 2);
		// 只有自己的分享能删
		assertEquals(View.GONE, row(feed, 0).findViewById(R.id.deleteTextView).getVisibility());
		click(row(feed, 1), R.id.deleteTextView);
		choose(R.id.sureDelete);
		await(() -> MainActivityCircle.share_List.size() == 1);
		assertEquals("她的", said(row(feed, 0)));
		assertEquals(0, shares(me, me.id).length());
	}

	@Test
	public void openAPostsPlacePicturesShopAndAuthor() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		as(friend, "/userconfig/updateShopUrlAndName.do", new JSONObject().put("shopUrl", "http://shop.example/xh").put("shopName", "小红的花店"));
		post(friend, "新到的花");
		as(me, "/friend/addShareInfo.do", new JSONObject().put("content", "江边").put("local", "广州市天河区")
				.put("images", new JSONArray().put(upload()).put(upload())));
		ImgListView feed = circle(me, 2);
		MainActivity main = (MainActivity) feed.getContext();

		click(row(feed, 0), R.id.localTv);
		assertEquals("广州市天河区", text(page(next(main, GroupGeoCoder.class)), R.id.location_info));

		GridView pictures = (GridView) row(feed, 0).findViewById(R.id.friends_sharepic);
		assertEquals(2, pictures.getChildCount());
		click(pictures.getChildAt(1), R.id.group_share_normal_image);
		// Tapping the second picture opens the pager on it, so the indicator reads 2 of 2.
		assertEquals("2/2", text(page(next(main, ImagePagerActivity.class)), R.id.indicator));

		assertEquals(View.GONE, row(feed, 0).findViewById(R.id.btn_zhuistore).getVisibility());// 我没有店铺
		assertEquals("小红的花", text(row(feed, 1), R.id.btn_zhuistore));
		click(row(feed, 1), R.id.btn_zhuistore);
		assertEquals("http://shop.example/xh", shadowOf(main).getNextStartedActivity().getExtras().getString("url"));

		click(row(feed, 1), R.id.friends_icon);
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(MyShareActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(friend.id, album.getLongExtra("uid", 0));
	}

	static String cover() throws Exception {
		// Logs in again as the current user to read the cover URL the server holds, independent of
		// the app's cached userInfo.
		return Servers.post("/user/login.do", new JSONObject().put("account", BaseActivity.userInfo.getPhone()).put("password", "abc123"))
				.getJSONObject("userInfo").getString("bgImageUrl");
	}

	/** 裁好封面交回 from，等它传上去 */
	static String clipCover(Activity from) throws Exception {
		ClipImageActivity clip = nextForResult(from, ClipImageActivity.class);
		// The cover is read before confirming, so the wait ends only when the upload has changed
		// the server's value.
		String before = cover();
		click(page(clip), R.id.sureBtn);
		returnResult(from, clip);
		await(() -> !cover().equals(before));
		return cover();
	}

	@Test
	public void changeTheCoverWithAPhotoOrFromTheAlbum() throws Exception {
		ImgListView feed = circle(account("小明"), 0);
		MainActivity main = (MainActivity) feed.getContext();
		feed.imageView.performClick();// 互动圈封面：拍照
		choose(R.id.Layout_one);
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// The app names the file it expects in the intent's "path" extra, and the photo is written
		// there before RESULT_OK is delivered.
		writePhoto(camera.intent.getStringExtra("path"));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String first = clipCover(main);
		await(() -> first.equals(BaseActivity.userInfo.getBgImageUrl()));

		MyShareActivity album = myAlbum(main, 0);// 相册封面：从相册选
		albumList(album).findViewById(R.id.imageView).performClick();
		choose(R.id.Layout_two);
		ShadowActivity.IntentForResult gallery = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "sea.jpg");
		writePhoto(picked.getPath());
		// The gallery result carries the picked file as a file URI in the intent data, unlike the
		// camera, whose result intent is null.
		shadowOf(album).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(!clipCover(album).equals(first));
	}

	/** 主界面第四页"我的分享"进相册，等它的 n 条分享 */
	static MyShareActivity myAlbum(MainActivity main, int n) throws Exception {
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.meBtn01).performClick();
		return album(main, n);
	}

	static MyShareActivity album(Activity from, int n) throws Exception {
		MyShareActivity album = next(from, MyShareActivity.class);
		// Because rows() is -1 without an adapter, a wait for n = 0 still waits until the list has
		// loaded.
		await(() -> rows(albumList(album)) == n);
		return album;
	}

	static ListView albumList(MyShareActivity album) {
		return (ListView) album.findViewById(R.id.xListView);
	}

	@Test
	public void myAlbumToPostFromAndAnotherUsersAlbum() throws Exception {
		Account me = account("小明"), other = account("小红");
		post(me, "第一天");
		post(me, "第二天");
		post(other, "小红的第一条");
		MainActivity main = logIn(me);
		MyShareActivity album = myAlbum(main, 2);
		ListView list = albumList(album);
		assertEquals("我的分享", text(page(album), R.id.tview_title));
		assertEquals(View.VISIBLE, album.findViewById(R.id.sureBtn).getVisibility());
		assertEquals("第二天", text(row(list, 0), R.id.more));

		// Position 1 counting headers is the album's header holding the publish button.
		click(item(list, 1), R.id.imageview);// 相册顶上的"发表"
		ShareMsgActivity share = nextForResult(album, ShareMsgActivity.class);
		type(share, R.id.et_share, "第三天");
		click(page(share), R.id.sureBtn);
		returnResult(album, share);
		// The new post shows at the top at once; it is replaced by the server's copy, with its id,
		// only after sending succeeds.
		assertEquals("第三天", text(row(list, 0), R.id.more));
		// 发出去后换成服务器上的那条
		await(() -> ((GroupShareMessage) list.getItemAtPosition(list.getHeaderViewsCount())).id != null);
		assertEquals(shares(me, me.id).getJSONObject(0).getString("id"), ((GroupShareMessage) list.getItemAtPosition(list.getHeaderViewsCount())).id);
		assertEquals(3, rows(list));

		// 别人的相册：标题是他的名字，没有"消息"
		FoundCircleHttpUtils.browser2MyShareActivity(main, other.id);
		MyShareActivity hers = album(main, 1);
		// Another user's album loads its title asynchronously and hides the button that opens
		// interaction messages.
		await(() -> "小红".equals(text(page(hers), R.id.tview_title)));
		assertEquals(View.GONE, hers.findViewById(R.id.sureBtn).getVisibility());
		assertEquals("小红的第一条", text(row(albumList(hers), 0), R.id.more));
	}

	@Test
	public void openOnePostInDetailPraiseCommentAndDeleteIt() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		long id = post(me, "新买的相机");
		praise(friend, id);
		comment(friend, id, "真好");
		MyShareActivity album = myAlbum(logIn(me), 1);
		click(row(albumList(album), 0), R.id.more);
		MyshareDetailedinfoActivity detail = next(album, MyshareDetailedinfoActivity.class);
		// The content layout becomes visible only once the share has loaded from the server.
		await(() -> detail.findViewById(R.id.hide).getVisibility() == View.VISIBLE);
		assertEquals("新买的相机", detail.findViewById(R.id.text_friend_massage).getTag());
		assertEquals("小红 ", text(page(detail), R.id.tv_praise));
		View content = detail.findViewById(R.id.hide);
		assertEquals("小红: 真好", comment(content, 0).getText().toString());

		click(content, R.id.ib_collention);
		await(() -> firstShare(me).getJSONArray("praise").length() == 2);

		click(content, R.id.ib_cement);
		sendComment("谢谢");
		await(() -> comments(content) == 2);
		// An extra idle after the count reaches two lets the new row bind its text before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小明: 谢谢", comment(content, 1).getText().toString());
		assertEquals(2, firstShare(me).getJSONArray("comment").length());

		click(content, R.id.deleteTextView);
		choose(R.id.sureDelete);
		await(() -> detail.isFinishing());
		assertEquals(0, shares(me, 0).length());
	}

	static JSONArray chases(Account a, String path, int pageSize) throws Exception {
		JSONObject results = as(a, path, new JSONObject().put("currentPage", 0).put("pageSize", pageSize)).getJSONObject("results");
		// The two message lists answer in different shapes: "/chase/chaseMyInfo.do" contains
		// "chaseMy" and puts its list straight under results.page, while "/chase/myChaseInfo.do"
		// puts it under results.page.result.
		return path.contains("chaseMy") ? results.getJSONArray("page") : results.getJSONObject("page").getJSONArray("result");
	}

	@Test
	public void interactionMessagesListAndDelete() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		String head = Servers.uploadHead(friend.token, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		long mine = post(me, "我的分享"), hers = post(friend, "她的分享");
		MainActivity main = logIn(me);
		// The push service must run for this account before the interactions below, or no badge
		// updates would arrive.
		push = Servers.startPush(me.id);
		// 她赞、评论我的分享(我赞自己的不算)：推送来了，互动圈标签上的数 1、2
		TextView badge = (TextView) main.findViewById(R.id.hudong_msgnum);
		praise(me, mine);
		praise(friend, mine);
		// My own praise on my share is not counted, so the badge reads 1 after the friend's praise
		// and 2 after her comment.
		await(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		comment(friend, mine, "不错");
		await(() -> "2".equals(badge.getText().toString()));
		comment(me, hers, "赞同");
		// 互动圈顶上"2条新消息"和她的头像，点开是互动消息，提示和数字都没了
		main.findViewById(R.id.bottomBtn03).performClick();
		// Opening the circle tab hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
		ImgListView feed = (ImgListView) main.findViewById(R.id.mainXListView);
		View header = (View) feed.getGroupNewsCircleImg().getParent();
		assertEquals("2条新消息", text(header, R.id.gourp_news_totalNews));
		assertEquals(head, SharedPreferenceTools.getString(main, MainActivityCircle.GROUP_NEWS_MESSAGE_URL));
		int headers = feed.getHeaderViewsCount();
		header.performClick();
		next(main, GroupNewMessageActivity.class);
		// The tests expect tapping the header to remove the new-messages header from the feed,
		// leaving one header fewer.
		assertEquals(headers - 1, feed.getHeaderViewsCount());
		assertEquals(View.GONE, badge.getVisibility());

		MyShareActivity album = myAlbum(main, 1);
		click(page(album), R.id.sureBtn);
		GroupNewMessageActivity news = next(album, GroupNewMessageActivity.class);
		ViewPager pager = (ViewPager) news.findViewById(R.id.viewpager);
		ListView toMe = (ListView) pager.getChildAt(0).findViewById(R.id.news_listview);
		// Messages to me come newest first: the comment in child 0, then the praise in child 1.
		await(() -> toMe.getAdapter() != null && toMe.getChildCount() == 2);
		assertEquals("小红", text(toMe.getChildAt(0), R.id.tv_name));
		assertEquals("不错", text(toMe.getChildAt(0), R.id.tv_msg));
		assertEquals("我的分享", text(toMe.getChildAt(0), R.id.item_right_txt));
		assertEquals(View.VISIBLE, toMe.getChildAt(1).findViewById(R.id.tv_DynamicMsg).getVisibility());// 赞

		click(page(news), R.id.tomy_message);
		ListView byMe = (ListView) pager.getChildAt(1).findViewById(R.id.news_listview);
		await(() -> byMe.getAdapter() != null && byMe.getChildCount() == 1);
		assertEquals("赞同", text(byMe.getChildAt(0), R.id.tv_msg));
		assertEquals("她的分享", text(byMe.getChildAt(0), R.id.item_right_txt));

		byMe.performItemClick(byMe.getChildAt(0), 0, 0);// 点一条进那条分享的详情
		Intent open = shadowOf(news).getNextStartedActivity();
		// The opened detail identifies the friend's share by its dyid and uid extras.
		assertEquals(hers, open.getExtras().getLong("dyid"));
		assertEquals(friend.id, open.getExtras().getLong("uid"));

		byMe.getOnItemLongClickListener().onItemLongClick(byMe, byMe.getChildAt(0), 0, 0);// 长按删掉
		choose(R.id.sureDelete);
		waitForToast("已删除");
		assertEquals(0, chases(me, "/chase/myChaseInfo.do", 20).length());

		click(page(news), R.id.my_message);// 回到"与我相关"清空
		click(page(news), R.id.right_btn);
		choose(R.id.sureDelete);
		// Clearing "to me" deletes every entry on the server, polled here with page size 15, and
		// empties the adapter.
		await(() -> chases(me, "/chase/chaseMyInfo.do", 15).length() == 0);
		assertEquals(0, toMe.getAdapter().getCount());

		// 停在互动圈时退出再启动(回到消息页)，她再评论，数字是 1
		main.findViewById(R.id.bottomBtn03).performClick();
		Servers.startsAgain();
		comment(friend, mine, "再来");
		// After the restart the old main reference is no longer the shown screen, so the badge is
		// read through the static MainActivity.hudong_msgnum; only the one new comment is counted.
		await(() -> "1".equals(MainActivity.hudong_msgnum.getText().toString()));
	}

	@Test
	public void aPostDeletedMeanwhileCannotBeCommentedForwardedOrOpened() throws Exception {
		Account me = account("小明"), friend = account("小红");
		befriend(me, friend);
		long id = post(friend, "马上删");
		ImgListView feed = circle(me, 1);
		MainActivity main = (MainActivity) feed.getContext();
		FoundCircleHttpUtils.browser2MyShareActivity(main, friend.id);
		// The album is opened before the share is deleted, so its list still holds the share when
		// the detail is opened later.
		MyShareActivity album = album(main, 1);
		as(friend, "/friend/deleteShareInfo.do", new JSONObject().put("dynId", id));

		click(row(feed, 0), R.id.ib_cement);
		sendComment("还在吗");
		waitForToast("评论失败！");

		shareMenu(row(feed, 0), R.id.layout_hudongquan);
		click(page(next(main, Share2FoundCircle.class)), R.id.sureBtn);
		waitForToast("转发失败");

		click(row(albumList(album), 0), R.id.more);
		MyshareDetailedinfoActivity detail = next(album, MyshareDetailedinfoActivity.class);
		// For a share gone from the server, the detail shows the noting view and keeps the content
		// layout hidden.
		await(() -> detail.findViewById(R.id.noting).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.hide).getVisibility());
	}
}
