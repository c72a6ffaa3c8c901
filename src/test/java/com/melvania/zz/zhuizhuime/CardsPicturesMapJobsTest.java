/*
 * Tests QR cards, sharing and binding to microblog services, scanning, photo capture and cropping,
 * gallery picking, full-screen pictures and location messages. Robolectric runs with native
 * graphics so bitmaps hold real pixels for QR decoding and colour checks. Robolectric only records
 * activities started for a result, so answer builds the target from the recorded intent and
 * giveBack hands its result to the caller. The Gallery provider, registered under the media
 * authority, serves the picture library from its static list. Chat tests start the XmppService the
 * app requested and log a second XMPP connection in as the friend.
 */
package com.melvania.zz.zhuizhuime;

import static com.melvania.zz.Servers.logIn;
import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.Zxing.CaptureActivity;
import com.melvania.zz.baidu.MyLocationActivity;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Bimp;
import com.melvania.zz.util.CreateCode;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.zhuiactivity.ChoosePicActivity;
import com.melvania.zz.zhuiactivity.ClipImageActivity;
import com.melvania.zz.zhuiactivity.ImagePagerActivity;
import com.melvania.zz.zhuiactivity.PhotoActivity;
import com.melvania.zz.zhuiactivity.ShareActivity;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuichatactivity.ChatGroupActivity;
import com.melvania.zz.zhuichatactivity.FriendChatItemActivity;
import com.melvania.zz.zhuichatactivity.GroupChatActivity;
import com.melvania.zz.zhuichatactivity.MyGroupItemActivity;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;
import com.melvania.zz.zhuichatactivity.UserItemActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 二维码名片、微博分享和绑定、扫一扫、照片、大图、位置 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsPicturesMapJobsTest {

	@Before
	public void setUp() throws Exception {
		Servers.up();
		// 手机的 SD 卡插着
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Runs after every test so a chat connection does not carry into the next test.
		XmppUtils.closeConn();
	}

	/** 图片里二维码的内容 */
	private static String decode(Bitmap b) throws Exception {
		// Copies ARGB pixels row by row, with a stride equal to the width. ZXing turns them into
		// luminance, HybridBinarizer thresholds the result, and QRCodeReader throws if it finds no
		// code.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	private static Bitmap imageOf(Activity a, int id) {
		// Assumes the ImageView holds a BitmapDrawable; a null drawable throws.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 等页面为结果打开另一个页面(相机、相册、剪切…) */
	private static ShadowActivity.IntentForResult nextForResult(Activity a) throws Exception {
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Each check pops the next activity started for a result.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		return next[0];
	}

	/** 打开的页面结束，把它的结果交回给打开它的页面 */
	private static <T extends Activity> T answer(Activity from, Class<T> cls) throws Exception {
		ShadowActivity.IntentForResult asked = nextForResult(from);
		// The first for-result intent must name cls.
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		// setup() creates, starts and resumes the target with the recorded intent, including its
		// extras, before handing it to Servers.focus.
		return Servers.focus(Robolectric.buildActivity(cls, asked.intent).setup().get());
	}

	private static void giveBack(Activity from, Activity done) throws Exception {
		// A result exists only once the opened page has called finish.
		waitFor(() -> done.isFinishing());
		// The result code and data are read from the finished activity's shadow, and the request
		// intent names its class.
		shadowOf(from).receiveResult(new Intent(from, done.getClass()), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
	}

	/** 一张照片: 中间 300x300 上蓝下绿，左右两边各 50 像素红 */
	private static Bitmap photo() {
		// A 400x300 red bitmap with a blue top half and a green bottom half between x 50 and 350.
		// A centred 300x300 square therefore shows blue above green and no red.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		c.drawRect(50, 0, 350, 150, p);
		p.setColor(Color.GREEN);
		c.drawRect(50, 150, 350, 300, p);
		return b;
	}

	private static void saveJpeg(Bitmap b, File file) throws Exception {
		// Creates the folder, such as DCIM/Camera, if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 95 is lossy, which is why colours are compared with a tolerance.
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	/** 颜色大致是 */
	private static void assertColor(int expected, int actual) {
		// Each channel must differ by less than 40; the actual colour in hex is the failure
		// message. For example, 0xff1010f0 against blue differs by 16, 16 and 15, so it passes.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	/** 手机的媒体库: 相册里的图片 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so tests clear it before filling it.
		 */
		static final List<File> pictures = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row per picture, with only the requested columns.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < pictures.size(); i++) {
				File f = pictures.get(i);
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					switch (projection[k]) {
					// Ids are 1-based positions, so content id 1 is the first picture.
					case MediaStore.Images.Media._ID: row[k] = i + 1; break;
					// The bucket id is the hash of the parent path, so pictures in the same folder
					// share a bucket.
					case MediaStore.Images.Media.BUCKET_ID: row[k] = f.getParent().hashCode(); break;
					// The folder name, for example "Camera" for DCIM/Camera, is what the picker
					// shows as its title.
					case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[k] = f.getParentFile().getName(); break;
					case MediaStore.Images.Media.DATA: row[k] = f.getPath(); break;
					// Unrequested or unknown columns stay null.
					default: break;
					}
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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

	private static void clickItem(AdapterView<?> list, int position) {
		// Builds the row view fresh and passes the position as the id as well.
		list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
	}

	/** 一个新用户(小红)，后台里她加了我为好友；返回她的登录结果 */
	private static JSONObject friendOf(String myPhone) throws Exception {
		// Logs the caller in only to read their id.
		JSONObject me = Servers.post("/user/login.do", new JSONObject().put("account", myPhone).put("password", "abc123"));
		JSONObject her = Servers.post("/user/login.do",
				new JSONObject().put("account", Servers.register("abc123", "小红")).put("password", "abc123"));
		// Her token sends the request to add my id, with status 0.
		Servers.post("/friend/addFriend.do", new JSONObject().put("uid", me.getJSONObject("userInfo").getLong("id"))
				.put("status", 0).put("message", "对方请求添加你为好友").put("token", her.getString("token")));
		// Returns her full login result, including token and userInfo.
		return her;
	}

	/** 首页 → 通讯录 → 第一个好友的资料 */
	private static FriendItemActivity friendProfile(MainActivity main) throws Exception {
		main.findViewById(R.id.tab02).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));// 通讯录两秒后刷新
		ListView friends = (ListView) main.findViewById(R.id.list_view_friends);
		// Waits for at least one friend before tapping the first.
		waitFor(() -> friends.getAdapter().getCount() > 0);
		clickItem(friends, 0);
		FriendItemActivity profile = next(main, FriendItemActivity.class);
		// The nickname appears once the profile has loaded.
		waitFor(() -> "小红".equals(text(profile, R.id.tview_nickName)));
		return profile;
	}

	/** 系统启动 app 要的聊天服务 */
	private static void startXmppService() {
		Intent service;
		// Drains the started-service queue until XmppService appears; other services popped on the
		// way are dropped.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (XmppService.class.getName().equals(service.getComponent().getClassName())) {
				// Creates the service and delivers one start command, with flags 0 and startId 1.
				Robolectric.buildService(XmppService.class, service).create().startCommand(0, 1);
				return;
			}
		}
		// Reached only when the queue empties without XmppService.
		throw new AssertionError("XmppService not started");
	}

	/** 另一台手机：用她的帐号连上聊天服务器 */
	private static XMPPConnection phoneOf(JSONObject login) throws Exception {
		// Port 5222 is the standard XMPP client port.
		ConnectionConfiguration config = new ConnectionConfiguration(Constants.HOST, 5222, XmppUtils.SERVER_HOST);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		JSONObject user = login.getJSONObject("userInfo");
		// Logs in with the numeric id as the username, the password from userInfo, and the
		// resource "phone".
		c.login(String.valueOf(user.getLong("id")), user.getString("password"), "phone");
		return c;
	}

	/** 聊天页的 "+" 面板里点第几项(相册、拍照、位置…) */
	private static void more(ChatActivity chat, int position) {
		chat.findViewById(R.id.chatting_add_btn).performClick();
		// The panel grid is the first child of ll_anniu. The tests use position 0 for the album
		// and 2 for location.
		clickItem((GridView) ((ViewGroup) chat.findViewById(R.id.ll_anniu)).getChildAt(0), position);
	}

	/** 聊天记录里第几条消息的某一部分 */
	private static View messagePart(ChatActivity chat, int position, int id) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Builds the row view fresh and returns the child with the given id.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** 我的页 → 头像一栏 → 二维码名片 */
	private static CreateQRCode myCard(MainActivity main) throws Exception {
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.allheadLayout).performClick();
		MyDetailActivity detail = next(main, MyDetailActivity.class);
		detail.findViewById(R.id.rl_qrcode).performClick();
		// The QR card page opens from the detail page.
		return next(detail, CreateQRCode.class);
	}

	/** 首页 "+" → 扫一扫，相机打开 */
	private static CaptureActivity openScanner(MainActivity main) throws Exception {
		main.findViewById(R.id.newAdd).performClick();
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The scan item sits in the popup's content view.
		menu.getContentView().findViewById(R.id.btn_quickmark).performClick();
		CaptureActivity capture = next(main, CaptureActivity.class);
		// 预览的 Surface 建好了
		SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
		// Calls surfaceCreated on every callback registered on the fake holder. The callbacks are
		// copied into an array first, so changes to the set during the calls do not disturb the
		// loop.
		for (SurfaceHolder.Callback c : shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			c.surfaceCreated(holder);
		}
		return capture;
	}

	/** 相机拍到一帧: 把图片放在预览画面中间，转成 NV21 */
	private static void showToCamera(CaptureActivity capture, Bitmap picture) {
		// Reads the activity's private camera field to send it a preview frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 holds a w*h luma plane plus w*h/2 interleaved chroma bytes. For example, a 640x480
		// preview needs 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// White luma surrounds the picture, giving the code a light margin.
		java.util.Arrays.fill(frame, (byte) 0xff);
		// Chroma of 128 means no colour, so the frame is grey-scale.
		java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
		// Centres the picture; the picture must fit inside the preview size.
		int left = (w - picture.getWidth()) / 2, top = (h - picture.getHeight()) / 2;
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				int c = picture.getPixel(x, y);
				// A BT.601-style luma with integer weights 77, 150 and 29 summing to 256, so >> 8
				// divides by 256. White gives 255*256 >> 8 = 255.
				int lum = (((c >> 16) & 0xff) * 77 + ((c >> 8) & 0xff) * 150 + (c & 0xff) * 29) >> 8;
				// Only the luma plane is written.
				frame[(top + y) * w + left + x] = (byte) lum;
			}
		}
		// Delivers the frame to the preview callback the activity registered.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void myQrCardEncodesMyId() throws Exception {
		String phone = Servers.register("abc123", "小明");
		CreateQRCode card = myCard(logIn(phone));
		assertEquals("二维码名片", text(card, R.id.tview_title));
		assertEquals("小明", text(card, R.id.tv_user_name));
		// The card shows the account number and encodes a link carrying the user id with type=1.
		assertEquals("追追号: " + BaseActivity.userInfo.getAccount(), text(card, R.id.tv_zhuizhui_name));
		assertEquals("http://qrcode.example/index.htm?type=1&uid=" + BaseActivity.userInfo.getId(),
				decode(imageOf(card, R.id.iv_qrcode_image)));
	}

	@Test
	public void aGroupsCardShowsItsTitleOnly() throws Exception {
		CreateQRCode.CODE_TYPE = 0;// 刚启动的 app 还没有打开过别的名片
		String phone = Servers.register("abc123", "小明");
		friendOf(phone);
		FriendItemActivity profile = friendProfile(logIn(phone));
		profile.findViewById(R.id.btn_chat).performClick();
		ChatActivity chat = next(profile, ChatActivity.class);
		chat.findViewById(R.id.right_btn).performClick();
		// The chat info page is opened for a result, so answer builds it.
		FriendChatItemActivity chatInfo = answer(chat, FriendChatItemActivity.class);
		chatInfo.findViewById(R.id.iview_addgroup).performClick();
		GroupChatActivity pick = next(chatInfo, GroupChatActivity.class);
		ListView friends = (ListView) pick.findViewById(R.id.lview_fried);
		((CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.checkbox)).setChecked(true);
		// One friend is checked before confirming, which creates the group chat.
		pick.findViewById(R.id.right_btn).performClick();
		ChatGroupActivity group = next(pick, ChatGroupActivity.class);
		group.findViewById(R.id.right_btn).performClick();
		MyGroupItemActivity groupInfo = next(group, MyGroupItemActivity.class);
		groupInfo.findViewById(R.id.qrcode_rlayout).performClick();
		CreateQRCode card = next(groupInfo, CreateQRCode.class);
		assertEquals("群二维码名片", text(card, R.id.tview_title));
		// A group card shows its title with no QR image.
		assertNull(((ImageView) card.findViewById(R.id.iv_qrcode_image)).getDrawable());
	}

	@Test
	public void shareMyCardToSinaWeiboTellsTheServiceFailed() throws Exception {
		CreateQRCode card = myCard(logIn(Servers.register("abc123", "小明")));
		card.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_weibo).performClick();
		ShareWeiBoActivity share = next(card, ShareWeiBoActivity.class);
		assertEquals("分享到新浪微博", text(share, R.id.tview_title));
		// The default share text is filled in, and the image decodes to this user's card link.
		assertEquals("我在追追，扫一扫二维码加我为好友吧！", text(share, R.id.et_feedback));
		assertEquals("http://qrcode.example/index.htm?type=1&uid=" + BaseActivity.userInfo.getId(),
				decode(imageOf(share, R.id.code_image)));
		share.findViewById(R.id.right_btn).performClick();
		// In tests the share request ends in the error toast, and the page then finishes.
		waitFor(() -> "新浪微博分享出错".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareTextStopsAt150Characters() throws Exception {
		CreateQRCode card = myCard(logIn(Servers.register("abc123", "小明")));
		card.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_toqq).performClick();
		ShareWeiBoActivity share = next(card, ShareWeiBoActivity.class);
		assertEquals("分享到腾讯微博", text(share, R.id.tview_title));
		EditText words = (EditText) share.findViewById(R.id.et_feedback);
		// Moves the cursor to the end so each insert appends.
		words.setSelection(words.length());
		while (words.length() < 150) {// 一个字一个字地打在末尾
			words.getText().insert(words.getSelectionEnd(), "好");
		}
		// The counter shows the characters left, so 150 typed gives "0/150".
		assertEquals("0/150", text(share, R.id.num));
		// The 151st character is rejected, so the length stays 150.
		words.getText().insert(words.getSelectionEnd(), "多");
		assertEquals(150, words.length());
		assertEquals("0/150", text(share, R.id.num));
	}

	@Test
	public void saveMyCard() throws Exception {
		CreateQRCode card = myCard(logIn(Servers.register("abc123", "小明")));
		File saved = new File(FileUtils.getsdDir() + "/ZhuiZhui/codeimage.jpg");
		// Deleted first, so the decode below reads the newly written file.
		saved.delete();
		card.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_save).performClick();
		// The toast is read right after the click, with no waiting.
		assertEquals("图片已保存至" + FileUtils.getsdDir() + "/ZhuiZhui/文件夹", ShadowToast.getTextOfLatestToast());
		assertEquals("http://qrcode.example/index.htm?type=1&uid=" + BaseActivity.userInfo.getId(),
				decode(BitmapFactory.decodeFile(saved.getPath())));
	}

	@Test
	public void bindingWeiboTellsTheServiceFailed() throws Exception {
		MainActivity main = logIn(Servers.register("abc123", "小明"));
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.meBtn06).performClick();
		SettingsActivity settings = next(main, SettingsActivity.class);
		settings.findViewById(R.id.rl_account_set).performClick();
		SettingsAccountActivity account = next(settings, SettingsAccountActivity.class);
		account.findViewById(R.id.rl_chuanli_number).performClick();
		ShareOtherActivity accounts = next(account, ShareOtherActivity.class);
		assertEquals("未绑定", text(accounts, R.id.text_show));
		assertEquals("未绑定", text(accounts, R.id.text_show1));
		accounts.findViewById(R.id.rl_share_toqq).performClick();
		MicroblogActivity bind = next(accounts, MicroblogActivity.class);
		assertEquals("腾讯微博", text(bind, R.id.tview_title));
		bind.findViewById(R.id.btn_bangding).performClick();
		// The button is disabled while the bind request runs.
		assertFalse(bind.findViewById(R.id.btn_bangding).isEnabled());
		waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
		// It is enabled again after the failure, and the page stays open.
		assertTrue(bind.findViewById(R.id.btn_bangding).isEnabled());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void takeAPhotoAndCropItForMyAvatar() throws Exception {
		MainActivity main = logIn(Servers.register("abc123", "小明"));
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.allheadLayout).performClick();
		MyDetailActivity detail = next(main, MyDetailActivity.class);
		detail.findViewById(R.id.rl_head_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_one).performClick();// 拍照
		// 相机把照片存到给它的文件
		ShadowActivity.IntentForResult camera = nextForResult(detail);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app names the file the camera should write to.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo there, as a camera would.
		saveJpeg(photo(), new File(output.getPath()));
		// Result data is null; the app is expected to read the file.
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ClipImageActivity clip = answer(detail, ClipImageActivity.class);
		clip.findViewById(R.id.sureBtn).performClick();
		// The crop page answers with result code 102 and the JPEG bytes in "bitmap".
		assertEquals(102, shadowOf(clip).getResultCode());
		byte[] jpeg = shadowOf(clip).getResultIntent().getByteArrayExtra("bitmap");
		Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The 300x300 centre square is scaled to 180x180.
		assertEquals(180, cropped.getWidth());
		assertEquals(180, cropped.getHeight());
		// 剪的是照片中间的正方形
		assertColor(Color.BLUE, cropped.getPixel(3, 45));
		// Scale 300/180: pixel (3,45) maps to photo (55,75), which is blue, and (176,135) to
		// (343,225), which is green. Any red would mean the crop was off centre.
		assertColor(Color.GREEN, cropped.getPixel(176, 135));

		giveBack(detail, clip);
		// Once the cropped image is uploaded, the head URL starts with http.
		waitFor(() -> BaseActivity.userInfo.getHeadImageUrl().startsWith("http"));
	}

	@Test
	public void pickPicturesForAPostAndDropOne() throws Exception {
		Gallery.pictures.clear();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			File f = new File(FileUtils.getsdDir() + "/DCIM/Camera", name);
			saveJpeg(photo(), f);
			Gallery.pictures.add(f);
		}
		// Registers the provider under the media authority, so media queries read Gallery's list.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MainActivity main = logIn(Servers.register("abc123", "小明"));
		main.findViewById(R.id.bottomBtn03).performClick();
		main.findViewById(R.id.btn_publish).performClick();
		// The publish page is opened for a result, so answer builds it.
		ShareActivity share = answer(main, ShareActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.gv_share_photo);
		// Cell 0 is the add-picture cell while no picture is chosen.
		clickItem(grid, 0);// 添加图片
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();// 从相册选择

		ChoosePicActivity choose = answer(share, ChoosePicActivity.class);
		// The first grid lists folders; tapping the first turns it into that folder's pictures.
		clickItem((GridView) choose.findViewById(R.id.gridview), 0);
		assertEquals("Camera", text(choose, R.id.tview_title));
		GridView images = (GridView) choose.findViewById(R.id.gridview);
		clickItem(images, 0);
		clickItem(images, 1);
		// The count against a limit of 9 updates as each picture is picked.
		assertEquals("完成(2/9)", text(choose, R.id.sureBtn));
		choose.findViewById(R.id.sureBtn).performClick();
		giveBack(share, choose);
		// Two pictures plus the add cell make 3 cells.
		waitFor(() -> grid.getAdapter().getCount() == 3);

		clickItem(grid, 0);// 看第一张，删掉
		PhotoActivity photos = answer(share, PhotoActivity.class);
		photos.findViewById(R.id.photo_bt_del).performClick();
		photos.findViewById(R.id.photo_bt_enter).performClick();
		giveBack(share, photos);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Bimp.drr lists the chosen paths; after deleting the first, only b.jpg remains.
		assertEquals(Arrays.asList(Gallery.pictures.get(1).getPath()), Bimp.drr);
	}

	@Test
	public void seeAFriendsLocationAndSendMine() throws Exception {
		String phone = Servers.register("abc123", "小明");
		JSONObject her = friendOf(phone);
		MainActivity main = logIn(phone);
		startXmppService();
		XMPPConnection herPhone = phoneOf(her);
		// The collector is created before sending, so replies are caught from the start.
		PacketCollector inbox = herPhone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		try {
			// 她发来她的位置
			Message m = new Message(BaseActivity.userInfo.getId() + "@" + XmppUtils.SERVER_HOST, Message.Type.chat);
			// A location message is the "clzz@-map:" prefix followed by JSON with longitude,
			// latitude and address.
			m.setBody("clzz@-map:{\"longitude\":113.442856,\"latitude\":23.102088,\"address\":\"广州市天河区\"}");
			m.setPacketID(String.valueOf(System.currentTimeMillis()));
			herPhone.sendPacket(m);
			FriendItemActivity profile = friendProfile(main);
			profile.findViewById(R.id.btn_chat).performClick();
			ChatActivity chat = next(profile, ChatActivity.class);
			// Only her location message is in the chat.
			waitFor(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount() == 1);
			messagePart(chat, 0, R.id.rLayout_location).performClick();
			MyLocationActivity place = next(chat, MyLocationActivity.class);
			assertEquals("广州市天河区", text(place, R.id.location_info));
			// bmapView shows latitude and longitude as text rather than a map.
			assertEquals("纬度: 23.102088\n经度: 113.442856", text(place, R.id.bmapView));

			// 我发我的位置: 手机的 GPS 定到了这里; 没有地址解析服务, 只有经纬度
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(22.543096);
			here.setLongitude(114.057865);
			here.setTime(System.currentTimeMillis());
			LocationManager lm = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
			// The GPS fix the location page will read.
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
			more(chat, 2);
			MyLocationActivity mine = answer(chat, MyLocationActivity.class);
			waitFor(() -> text(mine, R.id.bmapView).equals("纬度: 22.543096\n经度: 114.057865"));
			// Without reverse geocoding, the address shows "未知地址".
			assertEquals("未知地址", text(mine, R.id.location_info));
			mine.findViewById(R.id.location_right_btn).performClick();
			giveBack(chat, mine);
			Message got;
			do {// 已读回执没有正文
				// Waits up to 20 seconds for each chat packet.
				got = (Message) inbox.nextResult(20000);
			} while (got.getBody() == null);
			assertTrue(got.getBody(), got.getBody().startsWith("clzz@-map:"));
			JSONObject sent = new JSONObject(got.getBody().substring("clzz@-map:".length()));
			// Coordinates must match within 1e-6 after the JSON round trip.
			assertEquals(22.543096, sent.getDouble("latitude"), 1e-6);
			assertEquals(114.057865, sent.getDouble("longitude"), 1e-6);
		} finally {
			// Disconnects her connection even when an assertion fails.
			Servers.disconnect(herPhone);
		}
	}

	@Test
	public void seePicturesFullScreen() throws Exception {
		String phone = Servers.register("abc123", "小明");
		JSONObject her = friendOf(phone);
		// Uploads the test photo as her head image, so the big picture has known colours.
		Servers.uploadHead(her.getString("token"), photo());
		Gallery.pictures.clear();
		File picture = new File(FileUtils.getsdDir() + "/DCIM/Camera", "c.jpg");
		saveJpeg(photo(), picture);
		Gallery.pictures.add(picture);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MainActivity main = logIn(phone);

		// 好友的头像
		FriendItemActivity profile = friendProfile(main);
		profile.findViewById(R.id.headImg).performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		ImageView bigImage = (ImageView) big.findViewById(R.id.big_pic_img);
		// Hiding the loading indicator marks the download as done.
		waitFor(() -> big.findViewById(R.id.big_pic_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, bigImage.getVisibility());
		Bitmap head = ((BitmapDrawable) bigImage.getDrawable()).getBitmap();
		// At mid-width and a quarter of the height, the photo is blue.
		assertColor(Color.BLUE, head.getPixel(head.getWidth() / 2, head.getHeight() / 4));
		bigImage.performClick();
		// Tapping the image closes the dialog.
		assertFalse(big.isShowing());

		// 聊天里发一张相册里的图片，点开看
		profile.findViewById(R.id.btn_chat).performClick();
		ChatActivity chat = next(profile, ChatActivity.class);
		more(chat, 0);
		ShadowActivity.IntentForResult album = nextForResult(chat);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// Returns content id 1, which is the first Gallery picture, c.jpg.
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		ListView list = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1
				&& ((InfoMassage) list.getAdapter().getItem(0)).getIsSendSuccess() == 0);// 传上去发出了
		messagePart(chat, 0, R.id.iview_img).performClick();
		ImagePagerActivity pager = next(chat, ImagePagerActivity.class);
		// One picture gives the indicator "1/1".
		assertEquals("1/1", text(pager, R.id.indicator));
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		waitFor(() -> pages.getChildCount() == 1
				&& pages.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE);
		Bitmap shown = ((BitmapDrawable) ((ImageView) pages.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap();
		// At three quarters of the height the photo is green.
		assertColor(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4));
		pages.getChildAt(0).findViewById(R.id.image).performClick();
		// Tapping the full-screen image closes the pager.
		assertTrue(pager.isFinishing());
	}

	@Test
	public void scanningACardOpensThatUser() throws Exception {
		String other = Servers.register("abc123", "小红");
		JSONObject login = Servers.post("/user/login.do", new JSONObject().put("account", other).put("password", "abc123"));
		long otherId = login.getJSONObject("userInfo").getLong("id");
		CaptureActivity capture = openScanner(logIn(Servers.register("abc123", "小明")));
		// Create2DCode renders the link as a QR bitmap, which showToCamera turns into a preview
		// frame.
		showToCamera(capture, CreateCode.Create2DCode("http://qrcode.example/index.htm?type=1&uid=" + otherId));
		UserItemActivity profile = next(capture, UserItemActivity.class);
		// A recognised user card closes the scanner and opens the profile.
		assertTrue(capture.isFinishing());
		assertEquals("小红", text(profile, R.id.tview_nickName));
	}

	@Test
	public void scanningOtherCodesKeepsScanningAndAFriendsCardOpensTheFriend() throws Exception {
		String phone = Servers.register("abc123", "小明");
		long herId = friendOf(phone).getJSONObject("userInfo").getLong("id");
		CaptureActivity capture = openScanner(logIn(phone));
		showToCamera(capture, CreateCode.Create2DCode("http://example.com/hello"));
		// A code that is not the app's own only toasts, and scanning goes on.
		waitFor(() -> "不是追追的二维码: http://example.com/hello".equals(ShadowToast.getTextOfLatestToast()));
		showToCamera(capture, CreateCode.Create2DCode("http://qrcode.example/index.htm?type=1&uid=99999999"));
		// An unknown user id toasts "用户不存在".
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failure closes the scanner.
		assertFalse(capture.isFinishing());
		showToCamera(capture, CreateCode.Create2DCode("http://qrcode.example/index.htm?type=1&uid=" + herId));
		// The card of someone who is already a friend opens the friend page instead of the user
		// page.
		FriendItemActivity profile = next(capture, FriendItemActivity.class);
		assertEquals("小红", text(profile, R.id.tview_nickName));
	}

	@Test
	public void scanningAStationCardOpensTheStationAndItsCard() throws Exception {
		CaptureActivity capture = openScanner(logIn(Servers.register("abc123", "小明")));
		// type=2 carries a station code instead of a user id.
		showToCamera(capture, CreateCode.Create2DCode("http://qrcode.example/index.htm?type=2&uid=Q0001"));
		MultiGuildItemActivity station = next(capture, MultiGuildItemActivity.class);
		waitFor(() -> "夕阳红养老服务中心".equals(text(station, R.id.tview_title)));
		station.findViewById(R.id.qrcode_rlayout).performClick();
		CreateQRCode card = next(station, CreateQRCode.class);
		assertEquals("群播台二维码名片", text(card, R.id.tview_title));
		// The station card encodes the same type=2 link.
		assertEquals("http://qrcode.example/index.htm?type=2&uid=Q0001", decode(imageOf(card, R.id.iv_qrcode_image)));
		// 分享到微博的是这张名片
		card.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_weibo).performClick();
		ShareWeiBoActivity share = next(card, ShareWeiBoActivity.class);
		assertEquals("扫一扫二维码，关注我们的群播台吧！", text(share, R.id.et_feedback));
		// The share page uses the station wording and this station's card image.
		assertEquals("http://qrcode.example/index.htm?type=2&uid=Q0001", decode(imageOf(share, R.id.code_image)));
	}
}
