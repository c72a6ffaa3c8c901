package com.melvania.zz.zhuichatactivity;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.zhuichatactivity.Chatters.received;
import static com.melvania.zz.Servers.waitFor;
import static com.melvania.zz.zhuichatactivity.Chatters.befriend;
import static com.melvania.zz.zhuichatactivity.Chatters.inbox;
import static com.melvania.zz.zhuichatactivity.Chatters.logIn;
import static com.melvania.zz.zhuichatactivity.Chatters.send;
import static com.melvania.zz.Servers.user;
import static com.melvania.zz.zhuichatactivity.Chatters.xmpp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvania.zz.MainActivity;
import com.melvania.zz.MainActivityStar;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.baidu.BaiduData;
import com.melvania.zz.baidu.MyLocationActivity;
import com.melvania.zz.bean.ShareNewsChatBean;
import com.melvania.zz.bean.UnionCard;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.openfire.MyNotificationManager;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.VoiceView;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;
import com.melvania.zz.zhuiactivity.WelcomeActivity;
import com.melvania.zz.zhuizhuime.CollectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 两个好友之间的单聊 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private XMPPConnection other;
	private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

	@Before
	public void setUp() throws Exception {
		Servers.up();
		// 每个测试像一个新进程: 通知管理不沿用上个测试的应用, 也不在上个测试开着的聊天里
		Field manager = MyNotificationManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
		MyApplication.isAtChatActivity = false;
		MyApplication.otherUid = -5;
	}

	@After
	public void tearDown() throws Exception {
		XmppUtils.closeConn();
		if (other != null) {
			Servers.disconnect(other);
		}
		for (XMPPConnection c : others) {
			Servers.disconnect(c);
		}
	}

	private static ListView conversations(MainActivity main) {
		return (ListView) main.findViewById(android.R.id.list);
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	/** 通讯录 → 第一个好友的资料 */
	private static FriendItemActivity profile(MainActivity main) throws Exception {
		main.findViewById(R.id.tab02).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));// 好友列表在 2 秒后刷新
		ListView friends = (ListView) main.findViewById(R.id.list_view_friends);
		friends.performItemClick(null, 0, 0);
		FriendItemActivity profile = next(main, FriendItemActivity.class);
		waitFor(() -> ((TextView) profile.findViewById(R.id.tview_nickName)).length() > 0);
		return profile;
	}

	/** 通讯录 → 好友资料 → 发消息 */
	private static ChatActivity openChatFromContacts(MainActivity main) throws Exception {
		FriendItemActivity profile = profile(main);
		profile.findViewById(R.id.btn_chat).performClick();
		return next(profile, ChatActivity.class);
	}

	/** 排好列表, 返回第 i 条的 View */
	private static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 一张图片文件, 像相册那样选中它 */
	private static void pickPicture(ChatActivity chat) throws Exception {
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.chatting_add_btn).performClick();
		GridView more = (GridView) ((ViewGroup) chat.findViewById(R.id.ll_anniu)).getChildAt(0);
		more.performItemClick(null, 0, 0);// 图片
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	@Test
	public void chatWithAFriend() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		other = xmpp(friend);
		PacketCollector inbox = inbox(other);
		MainActivity main = logIn(me);
		ChatActivity chat = openChatFromContacts(main);
		assertEquals("小红", text(chat.findViewById(android.R.id.content), R.id.tview_title));

		// 文字加表情
		Servers.type(chat, R.id.et_sendmessage, "你好");
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setSelection(input.length());// 打字后光标在末尾
		chat.findViewById(R.id.chatting_biaoqing_btn).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.viewpager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 300);
		GridView faces = (GridView) pager.getChildAt(0);
		faces.performItemClick(null, 1, 1);
		faces.performItemClick(null, 2, 2);
		faces.performItemClick(null, 20, 20);// 删除键删掉整个表情
		chat.findViewById(R.id.btn_send).performClick();
		Message got = received(inbox, true);
		assertEquals("你好\\\\u0001F601", got.getBody());
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> "送达".equals(text(row(messages, 0), R.id.msg_state_tips)));

		// 图片: 先传到 /file/upload.do, 再发地址
		pickPicture(chat);
		Message picture = received(inbox, true);
		assertTrue(picture.getBody(), picture.getBody().startsWith("clzz@-image:http://"));
		HttpURLConnection c = (HttpURLConnection) new URL(picture.getBody().substring("clzz@-image:".length())).openConnection();
		c.setReadTimeout(20000);
		assertEquals(200, c.getResponseCode());

		// 对方读了第一条(回执: 同 id 没有内容的消息), 回了一句话和这张图
		Message receipt = new Message(me.getString("id") + "@" + Constants.HOST, Message.Type.chat);
		receipt.setPacketID(got.getPacketID());
		other.sendPacket(receipt);
		Message reply = send(other, me, "收到");
		Message back = send(other, me, picture.getBody());
		waitFor(() -> messages.getAdapter().getCount() == 4 && "已读".equals(text(row(messages, 0), R.id.msg_state_tips)));
		assertEquals("收到", text(row(messages, 2), R.id.tv_chatcontent));
		assertEquals(View.VISIBLE, row(messages, 3).findViewById(R.id.iview_img).getVisibility());
		assertEquals("[图片] ", text(row(conversations(main), 0), R.id.tview_msg));
		// 看到了对方的消息: 给对方发已读回执(同 id, 没有内容)
		Set<String> read = new HashSet<String>();
		while (read.size() < 2) {
			Message m = received(inbox, false);
			assertNull(m.getBody());
			read.add(m.getPacketID());
		}
		assertEquals(new HashSet<String>(Arrays.asList(reply.getPacketID(), back.getPacketID())), read);
		// 点图片看大图
		row(messages, 3).findViewById(R.id.iview_img).performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(picture.getBody().substring("clzz@-image:".length()), big.getStringArrayExtra("image_urls")[0]);
	}

	@Test
	public void aMessageThatFailsIsMarkedAndResent() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		other = xmpp(friend);
		PacketCollector inbox = inbox(other);
		ChatActivity chat = openChatFromContacts(logIn(me));
		// 断网: 连接没了, 也连不上
		ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		XmppUtils.closeConn();
		Servers.type(chat, R.id.et_sendmessage, "在吗");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		waitFor(() -> shadowOf(row(messages, 0).findViewById(R.id.msg_state_tips).getBackground()).getCreatedFromResId() == R.drawable.chat_wchg);
		assertEquals("没有连网", ShadowToast.getTextOfLatestToast());

		// 网络好了, 重新打开应用(自动登录), 点失败的标记重发
		shadowOf(cm).setActiveNetworkInfo(network);
		next(Robolectric.setupActivity(WelcomeActivity.class), MainActivity.class);
		row(messages, 0).findViewById(R.id.msg_state_tips).performClick();
		assertEquals("在吗", received(inbox, true).getBody());
		waitFor(() -> "送达".equals(text(row(messages, 0), R.id.msg_state_tips)));
	}

	@Test
	public void sendVoiceAndLocation() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		other = xmpp(friend);
		PacketCollector inbox = inbox(other);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatActivity chat = openChatFromContacts(logIn(me));

		// 按住说话一秒多, 松开: 录音传到 /file/uploadVoice.do, 发地址
		chat.findViewById(R.id.chatting_voice_btn).performClick();
		View talk = chat.findViewById(R.id.btn_yuyin);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Field field = ChatActivity.class.getDeclaredField("recorder");
		field.setAccessible(true);
		byte[] sound = "#!AMR\n voice".getBytes(StandardCharsets.UTF_8);
		Files.write(Paths.get(shadowOf((MediaRecorder) field.get(chat)).getOutputPath()), sound);// 麦克风录下的
		Thread.sleep(1200);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
		String voice = received(inbox, true).getBody();
		assertTrue(voice, voice.startsWith("clzz@-sound:http://") && voice.endsWith("_1.amr"));
		URL url = new URL(voice.substring("clzz@-sound:".length()));
		assertArrayEquals(sound, url.openStream().readAllBytes());
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		assertEquals("1\"", text(row(messages, 0), R.id.right_voicetime));
		// 对方发回来: 没听过的有红点, 点一下下载到语音目录(播放), 红点没了
		send(other, me, voice);
		waitFor(() -> messages.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, row(messages, 1).findViewById(R.id.tip).getVisibility());
		row(messages, 1).findViewById(R.id.layout_voice).performClick();
		Field voiceDir = VoiceView.class.getDeclaredField("Taget_Root");// SD 卡上的语音目录
		voiceDir.setAccessible(true);
		File heard = new File((String) voiceDir.get(null), voice.substring(voice.lastIndexOf('/') + 1));
		waitFor(() -> heard.exists());
		assertArrayEquals(sound, Files.readAllBytes(heard.toPath()));
		assertEquals(View.GONE, row(messages, 1).findViewById(R.id.tip).getVisibility());

		// 位置: 定位后发送
		LocationManager lm = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		chat.findViewById(R.id.chatting_voice_btn).performClick();
		chat.findViewById(R.id.chatting_add_btn).performClick();
		((GridView) ((ViewGroup) chat.findViewById(R.id.ll_anniu)).getChildAt(0)).performItemClick(null, 2, 2);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		ActivityController<MyLocationActivity> map = Robolectric.buildActivity(MyLocationActivity.class, pick).setup();
		waitFor(() -> text(map.get().findViewById(android.R.id.content), R.id.bmapView).contains("23.13"));
		map.get().findViewById(R.id.location_right_btn).performClick();
		shadowOf(chat).receiveResult(pick, shadowOf(map.get()).getResultCode(), shadowOf(map.get()).getResultIntent());
		Message location = received(inbox, true);
		assertTrue(location.getBody(), location.getBody().startsWith("clzz@-map:"));
		BaiduData place = new BaiduData(location.getBody());
		assertEquals(23.13, place.getLatitude(), 1e-6);
		assertEquals(113.26, place.getLongitude(), 1e-6);
		assertEquals(23.13, (Double) location.getProperty("latitude"), 1e-6);// 消息带着我的位置
	}

	@Test
	public void sendAStationCard() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		Servers.post("/station/attentionStationWeb.do", new JSONObject().put("loginCode", me.getString("loginCode")).put("userName", 2));
		other = xmpp(friend);
		PacketCollector inbox = inbox(other);
		ChatActivity chat = openChatFromContacts(logIn(me));
		// 更多 → 名片 → 选我关注的群播台
		chat.findViewById(R.id.chatting_add_btn).performClick();
		((GridView) ((ViewGroup) chat.findViewById(R.id.ll_anniu)).getChildAt(0)).performItemClick(null, 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Message card = received(inbox, true);
		assertTrue(card.getBody(), card.getBody().startsWith("clzz@-code:"));
		assertEquals("康乐老年大学", UnionCard.getUnionCard(card.getBody()).getName());
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		assertEquals("台号：Q0002", text(row(messages, 0), R.id.tv_visitingcode));
	}

	@Test
	public void everyKindOfMessageShows() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		MainActivity main = logIn(me);
		other = xmpp(friend);
		send(other, me, "clzz@-sayToFriend:小红已添加你为好友，现在可以开始聊天了");
		send(other, me, "clzz@-sound:http://" + Constants.HOST + ":8086/files/a_3.amr");
		send(other, me, "clzz@-map:{\"longitude\":113.26,\"latitude\":23.13,\"address\":\"广州市越秀区\"}");
		send(other, me, "clzz@-shareNews:{\"content\":\"好文章\",\"source\":\"来自追追\",\"url\":\"http://example.com/a\"}");
		send(other, me, "clzz@-code:{\"id\":7,\"name\":\"音乐台\",\"code\":\"1234\"}");
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() == 1 && "5".equals(text(row(list, 0), R.id.tips)));
		assertEquals("[群名片]   音乐台", text(row(list, 0), R.id.tview_msg));

		row(list, 0).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		assertEquals("小红已添加你为好友，现在可以开始聊天了", text(row(messages, 0), R.id.tips));
		assertEquals("3\"", text(row(messages, 1), R.id.tv_voicetime));
		assertEquals(View.VISIBLE, row(messages, 2).findViewById(R.id.rLayout_location).getVisibility());
		assertEquals("好文章", text(row(messages, 3), R.id.resource));
		assertEquals("台号：1234", text(row(messages, 4), R.id.tv_visitingcode));
		// 点开位置、链接、名片
		row(messages, 2).findViewById(R.id.rLayout_location).performClick();
		assertEquals("广州市越秀区", shadowOf(chat).getNextStartedActivity().getStringExtra("addrStr"));
		row(messages, 3).findViewById(R.id.layout_mycollect).performClick();
		assertEquals("http://example.com/a", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
		row(messages, 4).findViewById(R.id.layout_visiting).performClick();
		assertEquals("1234", shadowOf(chat).getNextStartedActivity().getStringExtra("code"));
	}

	@Test
	public void sendAFavouriteIntoTheChat() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		MainActivity main = logIn(me);
		other = xmpp(friend);
		PacketCollector inbox = inbox(other);
		send(other, me, "clzz@-shareNews:{\"content\":\"好文章\",\"source\":\"来自追追\",\"url\":\"http://example.com/a\"}");
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).performClick();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView messages = (ListView) chat.get().findViewById(R.id.listview);
		// 长按链接 → 收藏
		row(messages, 0).findViewById(R.id.layout_mycollect).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.collection).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> Servers.looping(MeDateHttpUtils.class) == 0);// 请求线程做完就退出

		// 更多 → 收藏 → 选这条 → 确定, 回到聊天时发出
		chat.get().findViewById(R.id.chatting_add_btn).performClick();
		((GridView) ((ViewGroup) chat.get().findViewById(R.id.ll_anniu)).getChildAt(0)).performItemClick(null, 3, 3);
		CollectionActivity picker = next(chat.get(), CollectionActivity.class);
		chat.pause().stop();
		ListView favourites = (ListView) picker.findViewById(R.id.my_collection_listview);
		waitFor(() -> favourites.getAdapter().getCount() == 1);
		assertEquals("来自聊天", text(row(favourites, 0), R.id.source));
		favourites.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		assertTrue(picker.isFinishing());
		chat.restart().resume();
		Message link = received(inbox, true);
		assertTrue(link.getBody(), link.getBody().startsWith("clzz@-shareNews:"));
		assertEquals("http://example.com/a", ShareNewsChatBean.getShareNews(link.getBody()).getUrl());
		assertEquals(2, messages.getAdapter().getCount());
	}

	@Test
	public void chatSettings() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		MainActivity main = logIn(me);
		other = xmpp(friend);
		send(other, me, "在吗");
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).performClick();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		chat.get().findViewById(R.id.right_btn).performClick();
		Intent open = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
		FriendChatItemActivity settings = Robolectric.buildActivity(FriendChatItemActivity.class, open).setup().get();
		assertEquals("小红", text(settings.findViewById(android.R.id.content), R.id.tview_nickName));

		// 新消息提醒、聊天强制: 开着的都关掉, 再打开设置页还是关着
		for (int id : new int[] { R.id.set_newmsg, R.id.set_chatmsg }) {
			CompoundButton button = (CompoundButton) settings.findViewById(id);
			assertTrue(button.isChecked());
			int toasts = ShadowToast.shownToastCount();
			button.performClick();
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		}
		SettingMessageTips saved = new SettingMessageTips(settings, Constants.zhuizhui_path);
		waitFor(() -> saved.getNewmsg(settings) && saved.getChatmsg(settings));
		View again = Robolectric.buildActivity(FriendChatItemActivity.class, open).setup().get().findViewById(android.R.id.content);
		assertFalse(((CompoundButton) again.findViewById(R.id.set_newmsg)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.set_chatmsg)).isChecked());
		// 清空聊天记录
		settings.findViewById(R.id.clearmsg_rlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		// 聊天背景: 拍一张照片上传
		settings.findViewById(R.id.setchatBg_rlayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_one).performClick();
		Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> settings.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SharePreferenceUtil.getUser(settings).getChatBgImg().startsWith("http://"));
		shadowOf(chat.get()).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(0, ((ListView) chat.get().findViewById(R.id.listview)).getAdapter().getCount());

		// 关了提醒: 她的新消息只进会话列表, 不通知
		chat.pause().stop().destroy();
		send(other, me, "还在吗");
		waitFor(() -> list.getAdapter().getCount() == 1 && "还在吗".equals(text(row(list, 0), R.id.tview_msg)));
		assertNull(notification());
	}

	@Test
	public void greetANewFriend() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		other = xmpp(friend);
		PacketCollector inbox = inbox(other);
		// 主页右上角 → 添加好友 → 按手机号搜 → 加为好友(她不用验证) → 聊天
		MainActivity main = logIn(me);
		main.findViewById(R.id.newAdd).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_addnewfriend).performClick();
		AddNewFriendActivity add = next(main, AddNewFriendActivity.class);
		Servers.type(add, R.id.et_search, friend.getString("phone"));
		add.findViewById(R.id.search_friend).performClick();
		UserItemActivity profile = next(add, UserItemActivity.class);
		profile.findViewById(R.id.sendprvsmS_btn).performClick();
		ChatActivity chat = next(profile, ChatActivity.class);
		assertEquals("clzz@-sayToFriend:小明已添加你为好友，现在可以开始聊天了", received(inbox, true).getBody());
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		assertEquals("你已添加了小红，现在可以开始聊天了", text(row(messages, 0), R.id.tips));
	}

	/** 从列表顶部往下拉再松手 */
	private static void pullDown(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void conversationsOnTheFirstTab() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		MainActivity main = logIn(me);
		other = xmpp(friend);
		send(other, me, "在吗");
		send(other, me, "晚上见");
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() == 1 && "2".equals(text(row(list, 0), R.id.tips)));
		assertEquals("小红", text(row(list, 0), R.id.name));
		assertEquals("晚上见", text(row(list, 0), R.id.tview_msg));

		// 下拉刷新: 重读会话, 重新下载好友(刚加我的也在)
		JSONObject newFriend = user("小刚");
		befriend(newFriend, me);
		pullDown((View) list.getParent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> MainActivityStar.userList.size() == 2);
		assertEquals(1, list.getAdapter().getCount());

		// 打开: 两条都已读, 回来后没有未读数
		row(list, 0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ListView messages = (ListView) chat.get().findViewById(R.id.listview);
		assertEquals("在吗", text(row(messages, 0), R.id.tv_chatcontent));
		assertEquals("晚上见", text(row(messages, 1), R.id.tv_chatcontent));
		// 回一条(对方还没读): 会话显示它, 也不算未读
		Servers.type(chat.get(), R.id.et_sendmessage, "好的");
		chat.get().findViewById(R.id.btn_send).performClick();
		chat.pause().stop().destroy();
		waitFor(() -> "好的".equals(text(row(list, 0), R.id.tview_msg)));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tips).getVisibility());

		// 长按删除
		row(list, 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.collectionTv).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void receiveWhileTheChatIsClosed() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		for (int[] setting : new int[][] { { 101, 1 }, { 102, 0 }, { 103, 1 } }) {// 我的设置: 接收通知, 不免打扰, 有声音
			Servers.post("/userSetting/setUserSetting.do", new JSONObject().put("token", me.getString("token")).put("event", setting[0]).put("eventValue", setting[1]));
		}
		MainActivity main = logIn(me);
		SettingMessageTips tips = new SettingMessageTips(main, Constants.zhuizhui_path);
		waitFor(() -> "close".equals(tips.getFunction_Message_Dnd(main)));
		other = xmpp(friend);
		send(other, me, "晚上一起吃饭\\\\u0001F600");
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() == 1 && notification() != null);
		assertEquals("小红", text(row(list, 0), R.id.name));
		assertEquals("小红", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("晚上一起吃饭[表情]", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification().sound);
		// 全天免打扰: 再来的消息不响
		tips.setFunction_Message_Dnd(main, "all_day");
		send(other, me, "睡了吗");
		waitFor(() -> notification() != null && "睡了吗".equals(notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		assertNull(notification().sound);
		// 点通知打开与她的聊天
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals("小红", text(chat.findViewById(android.R.id.content), R.id.tview_title));
	}

	@Test
	public void aMessageToAnOfflineFriendArrivesAtTheirNextLogin() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		befriend(me, friend);
		other = xmpp(friend);
		send(other, me, "明天见");
		MainActivity main = logIn(me);
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() == 1 && notification() != null);
		assertEquals("明天见", text(row(list, 0), R.id.tview_msg));
		assertEquals("明天见", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// 下次登录: 这条不再收到一遍, 也没有登录超时的提示
		MainActivity again = Servers.startsAgain();
		Chatters.startXmppService();
		ListView chats = conversations(again);
		waitFor(() -> chats.getAdapter().getCount() == 1);
		row(chats, 0).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount());
		assertFalse(ShadowToast.showedToast("登陆超时或者账号被踢出，请重新登陆"));
	}

	@Test
	public void messagesFromStrangersAndBlacklistedFriendsAreIgnored() throws Exception {
		JSONObject me = user("小明");
		JSONObject friend = user("小红");
		JSONObject stranger = user("路人");
		JSONObject another = user("小刚");
		befriend(me, friend);
		befriend(me, another);
		MainActivity main = logIn(me);
		// 好友资料 → 更多 → 加入黑名单
		FriendItemActivity profile = profile(main);
		profile.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.joinhei_btn).performClick();
		waitFor(() -> "加入黑名单成功!".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();

		for (JSONObject from : new JSONObject[] { stranger, friend, another }) {
			XMPPConnection c = xmpp(from);
			others.add(c);
			send(c, me, "我是" + from.getString("nickName"));
		}
		ListView list = conversations(main);
		waitFor(() -> list.getAdapter().getCount() > 0 && notification() != null);
		Thread.sleep(500);// 前两条若没被丢掉也该到了
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("我是小刚", text(row(list, 0), R.id.tview_msg));
		assertEquals("小刚", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
