/*
 * Robolectric tests that drive the app's station (群播台) screens and their MQTT pushes against the
 * endpoints reached through Servers. Helpers first set up server state over HTTP: they register
 * users, join or follow stations and publish articles. Only then does a test log in to
 * MainActivity, so the app loads that state at login. Screens are driven by clicking views, and
 * each asynchronous result is polled with waitFor. When a test uses pushes, startPush must run and
 * the subscription must be confirmed before anything is published. The push controller is kept in
 * a field so that tearDown can destroy it.
 */
package com.melvania.zz.zhuichatactivity;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.adapter.ListUnionsMsgAdapter;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.view.XListView;
import com.melvania.zz.zhuiactivity.MyAttentionStationActivity;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuizhuime.MyColleactionActivity;
import com.melvania.zz.zhuizhuiview.db.MatterMsgDBManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 群播台 (stations.json 里的) 和它们的 MQTT 推送 */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

	/**
	 * Controller of the MqttService started by startPush. JUnit builds a fresh instance for each
	 * test, so this stays null in tests that never call startPush.
	 */
	private ServiceController<MqttService> push;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from a call to Servers.up().
		Servers.up();
	}

	@After
	public void tearDown() {
		// Only tests that called startPush have a service to destroy.
		if (push != null) {
			push.destroy();
		}
		// Closes the XMPP connection after every test, whether or not push was started.
		XmppUtils.closeConn();
	}

	/** 注册一个新用户, 返回替身登录回的 userInfo (带 phone、loginCode、id) */
	private static JSONObject newUser(String nickName) throws Exception {
		// Registers with the fixed password "abc123" and then logs in with the returned phone as
		// account, so the userInfo carries the loginCode and id that the join, follow, publish and
		// push helpers read.
		String phone = Servers.register("abc123", nickName);
		JSONObject login = Servers.post("/user/login.do", new JSONObject().put("account", phone).put("password", "abc123"));
		return login.getJSONObject("userInfo");
	}

	/** 像群播台网站那样用登录码加盟 */
	private static void join(JSONObject user, int station) throws Exception {
		// The station number goes into userName as a string here, while follow puts it as an int;
		// code 0 is asserted as success.
		JSONObject r = Servers.post("/station/appendStationWeb.do",
				new JSONObject().put("loginCode", user.getString("loginCode")).put("userName", "" + station));
		assertEquals(0, r.getInt("code"));
	}

	/** 群播台成员在网站上发一篇图文 */
	private static void publish(JSONObject editor, String title) throws Exception {
		// Posts with msgType 5 and the title wrapped in a paragraph; tests that publish then
		// expect the chat row to read "[图文] " + title.
		JSONObject r = Servers.post("/station/publishMsg.do", new JSONObject().put("loginCode", editor.getString("loginCode"))
				.put("msgType", 5).put("title", title).put("content", "<p>" + title + "</p>"));
		assertEquals(0, r.getInt("code"));
	}

	private static String unique(String text) {
		// Appends a random number from 0 to 999999, e.g. "开学通知" becomes "开学通知4821", so titles and
		// names can be told apart from data left by earlier runs.
		return text + new Random().nextInt(1000000);
	}

	/** 从欢迎页登录到主页 */
	private static MainActivity logIn(JSONObject user) throws Exception {
		return Servers.logIn(user.getString("phone"));
	}

	private void startPush(JSONObject user) throws Exception {
		// Keeps the controller so tearDown can destroy it; the service is started for the user's
		// numeric id.
		push = Servers.startPush(user.getLong("id"));
	}

	private static boolean subscribed(JSONObject user, String topic) throws Exception {
		// Asks the server whether the user's id holds a subscription to a topic such as
		// "station/2".
		return Servers.subscribed(user.getLong("id"), topic);
	}

	private static void follow(JSONObject user, int station) throws Exception {
		// Same request shape as join, sent to the follow endpoint.
		JSONObject r = Servers.post("/station/attentionStationWeb.do",
				new JSONObject().put("loginCode", user.getString("loginCode")).put("userName", station));
		assertEquals(0, r.getInt("code"));
	}

	/** 列表第 row 行里 id 的文字 */
	private static String text(AdapterView<?> list, int row, int id) {
		// Reads from a freshly built row rather than a laid-out child, so it reflects the
		// adapter's data even if the list was never laid out.
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	private static View row(AdapterView<?> list, int row) {
		// Passing null as convertView makes the adapter build a new view on every call.
		return list.getAdapter().getView(row, null, list);
	}

	/** 列表各行里 id 的文字 */
	private static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		// Checks for the adapter on every pass, so it returns an empty list until an adapter is
		// set; waitFor can therefore poll it before the data arrives.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(text(list, i, id));
		}
		return texts;
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 点列表的一行 */
	private static void tap(AdapterView<?> list, int row) {
		// Uses the same value for position and id, as the click listeners here receive them.
		list.performItemClick(row(list, row), row, row);
	}

	private static void waitForToast(String text) throws Exception {
		// Polls until the latest toast shows exactly this text; an earlier toast with the same
		// text would also match, which is why one test resets toasts.
		waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(toastText()));
	}

	// 普通的和 NewToast (自己的布局) 的文字
	private static String toastText() {
		// NewToast uses its own layout with a R.id.text_msg view; plain toasts have no such view
		// and fall back to the shadow's stored text.
		View v = ShadowToast.getLatestToast().getView();
		TextView t = v == null ? null : (TextView) v.findViewById(R.id.text_msg);
		return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** 等 from 打开下一个页面, 只看意图 (不建页面) */
	private static Intent started(Activity from, Class<?> cls) throws Exception {
		// A one-element array serves as a holder, because the lambda cannot assign a local
		// variable.
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent off the shadow's queue, so the intent is
		// consumed and only checked, never turned into an activity.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static ListView chats(MainActivity main) {
		// The pull-to-refresh view wraps the real ListView that holds the chat rows.
		return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** 好友页 → 群播公会 */
	private static MulticastGuildActivity guild(MainActivity main) throws Exception {
		// Goes to tab02 and then the multicast entry; next supplies the guild activity that this
		// opened.
		main.findViewById(R.id.tab02).performClick();
		main.findViewById(R.id.multicast_layout).performClick();
		return next(main, MulticastGuildActivity.class);
	}

	/** 我 → 我的群播台 */
	private static <T extends Activity> T myStation(MainActivity main, Class<T> cls) throws Exception {
		// Goes to me and then meBtn03. The caller names the expected screen:
		// MultiGuildItemActivity when the user has a station, MulticastGuildActivity when the user
		// has none.
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.meBtn03).performClick();
		return next(main, cls);
	}

	/** 群播公会 → 推荐 → 搜索 kw */
	private static SearchUnionsActivity search(MainActivity main, String kw) throws Exception {
		// Path is guild, its right button to recommendations, their right button to search, then
		// the keyword is typed and search is clicked. Results arrive asynchronously, so callers
		// wait on the list.
		MulticastGuildActivity guild = guild(main);
		guild.findViewById(R.id.right_btn).performClick();
		MulticastRecomdActivity recomd = next(guild, MulticastRecomdActivity.class);
		recomd.findViewById(R.id.right_btn).performClick();
		SearchUnionsActivity search = next(recomd, SearchUnionsActivity.class);
		type(search, R.id.et_search, kw);
		search.findViewById(R.id.search_friend).performClick();
		return search;
	}

	/** 搜出 kw, 打开第一个结果 */
	private static MultiGuildItemActivity open(MainActivity main, String kw) throws Exception {
		SearchUnionsActivity search = search(main, kw);
		ListView list = (ListView) search.findViewById(R.id.list_unions);
		// Waits for at least one result before tapping the first row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		tap(list, 0);
		MultiGuildItemActivity item = next(search, MultiGuildItemActivity.class);
		// An empty btn_exit means the station's details have not loaded yet; once they have, its
		// label tells whether the user can join, follow, unfollow or quit.
		waitFor(() -> shown(item, R.id.btn_exit).length() > 0);
		return item;
	}

	/** 好友页的 "+" → 添加朋友 */
	private static AddNewFriendActivity addFriend(MainActivity main) throws Exception {
		main.findViewById(R.id.newAdd).performClick();
		// The "+" opens a popup window, and the add-friend button lives in its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_addnewfriend).performClick();
		return next(main, AddNewFriendActivity.class);
	}

	private static ListUnionsMsgAdapter messages(MultiGuildMsgActivity a) {
		XListView list = (XListView) a.findViewById(R.id.xListView);
		// XListView wraps its adapter in a HeaderViewListAdapter for header and footer, so the
		// message adapter is unwrapped from it.
		return (ListUnionsMsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theStationsIJoinedAndFollowShowWithUnreadCounts() throws Exception {
		// The editor joins station 2 in order to publish there. The user joins 5 and follows 2, so
		// the grid must list both stations, with the unread count only on the followed one.
		JSONObject editor = newUser("编辑");
		join(editor, 2);
		JSONObject me = newUser("小红");
		join(me, 5);
		follow(me, 2);
		MainActivity main = logIn(me);
		startPush(me);
		// Waits for the subscription before publishing; otherwise the push could be sent before
		// the app listens.
		waitFor(() -> subscribed(me, "station/2"));
		publish(editor, unique("开学通知"));
		// A chat row proves the push arrived before the guild page is opened and its counts are
		// read.
		waitFor(() -> chats(main).getAdapter().getCount() == 1);

		MulticastGuildActivity guild = guild(main);
		GridView grid = (GridView) guild.findViewById(R.id.gview_multicastguild);
		waitFor(() -> texts(grid, R.id.guild_name).equals(List.of("金秋书画社", "康乐老年大学")) && text(grid, 1, R.id.tips).equals("1"));
		// Row 0 got no article, so its badge is hidden rather than showing 0.
		assertEquals(View.GONE, row(grid, 0).findViewById(R.id.tips).getVisibility());
		tap(grid, 1);
		MultiGuildMsgActivity msgs = next(guild, MultiGuildMsgActivity.class);
		assertEquals("康乐老年大学", shown(msgs, R.id.tview_title));
	}

	@Test
	public void recommendedStationsByChannel() throws Exception {
		// A new user belongs to no station, so the guild opens in its no-station layout.
		MainActivity main = logIn(newUser("小刚"));
		// 没有群播台时, 添加朋友 → 群播台盟友 打开群播公会的"没有群播台"
		AddNewFriendActivity add = addFriend(main);
		add.findViewById(R.id.findAllies_layout).performClick();
		MulticastGuildActivity guild = next(add, MulticastGuildActivity.class);
		waitFor(() -> guild.findViewById(R.id.layout_nounions).getVisibility() == View.VISIBLE);

		guild.findViewById(R.id.add_unions_btn).performClick();
		MulticastRecomdActivity recomd = next(guild, MulticastRecomdActivity.class);
		ListView channels = (ListView) recomd.findViewById(R.id.cat_list);
		ListView stations = (ListView) recomd.findViewById(R.id.multicast_list);
		waitFor(() -> channels.getAdapter() != null);
		// The first channel is the "hot" one, and the counts of 5 channels and 6 stations come
		// from the server's station data.
		assertEquals("热门推荐", ((TextView) row(channels, 0)).getText().toString());
		assertEquals(5, channels.getAdapter().getCount());
		assertEquals(6, stations.getAdapter().getCount());
		// Channel index 2 narrows the station list to exactly two stations, in the order asserted.
		tap(channels, 2);
		waitFor(() -> texts(stations, R.id.multicast_name).equals(List.of("康乐老年大学", "金秋书画社")));
		tap(stations, 1);
		// Only the intent is checked: row 1 carries the station code Q0005 as the "code" extra.
		assertEquals("Q0005", started(recomd, MultiGuildItemActivity.class).getStringExtra("code"));
	}

	@Test
	public void searchStationsByKeyword() throws Exception {
		SearchUnionsActivity search = search(logIn(newUser("小刚")), "书画");
		ListView list = (ListView) search.findViewById(R.id.list_unions);
		waitFor(() -> texts(list, R.id.multicast_name).equals(List.of("金秋书画社")));
		tap(list, 0);
		MultiGuildItemActivity item = next(search, MultiGuildItemActivity.class);
		waitFor(() -> shown(item, R.id.tview_multicast).equals("Q0005"));
		assertEquals("金秋书画社", shown(item, R.id.tview_title));

		// Searches again on the same page; a keyword with no match shows the not-found toast
		// instead of results.
		type(search, R.id.et_search, "火星");
		search.findViewById(R.id.search_friend).performClick();
		waitForToast("没有找到符合条件的用户!");
		// 推荐、搜索、查询播台的请求线程做完都退出
		waitFor(() -> Servers.looping(MulticastRecomdActivity.class) + Servers.looping(SearchUnionsActivity.class) + Servers.looping(MultiGuildItemActivity.class) == 0);
	}

	@Test
	public void aUserWithoutAStationJoinsOneAndQuitsIt() throws Exception {
		JSONObject me = newUser("小李");
		MainActivity main = logIn(me);
		// "阳光" finds one station; a user without a station is offered to join it.
		MultiGuildItemActivity item = open(main, "阳光");
		assertEquals("加盟群播台", shown(item, R.id.btn_exit));
		item.findViewById(R.id.btn_exit).performClick();
		waitForToast("加盟成功");
		waitFor(() -> "退出群播台".equals(shown(item, R.id.btn_exit)));

		// After joining, the my-station entry opens that station's page directly.
		MultiGuildItemActivity mine = myStation(main, MultiGuildItemActivity.class);
		assertEquals("阳光社区服务中心", shown(mine, R.id.tview_title));
		assertEquals("来自社区服务中心认证", shown(mine, R.id.tview_authTypeaccount));
		// A station without a picture shows the no-image text in the big-picture dialog.
		mine.findViewById(R.id.headImg).performClick();
		assertEquals("暂无图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.big_pic_noimg)).getText().toString());
		// The right button opens a dialog; btn_01 and then Layout_two lead to the "清空成功" toast.
		mine.findViewById(R.id.right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_01).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitForToast("清空成功");
		mine.findViewById(R.id.btn_exit).performClick();
		waitForToast("退出成功");
		waitFor(() -> "加盟群播台".equals(shown(mine, R.id.btn_exit)));

		// After quitting, the same entry falls back to the guild page in its no-station layout.
		MulticastGuildActivity none = myStation(main, MulticastGuildActivity.class);
		waitFor(() -> none.findViewById(R.id.layout_nounions).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aMemberFollowsAnotherStationAndUnfollowsIt() throws Exception {
		JSONObject me = newUser("小王");
		// Being a member of station 1 makes the other station offer "follow" instead of "join".
		join(me, 1);
		MultiGuildItemActivity item = open(logIn(me), "健康");
		assertEquals("关注群播台", shown(item, R.id.btn_exit));
		item.findViewById(R.id.btn_exit).performClick();
		waitForToast("关注成功");
		waitFor(() -> "取消关注群播台".equals(shown(item, R.id.btn_exit)));
		item.findViewById(R.id.btn_exit).performClick();
		waitForToast("取消关注成功");
		waitFor(() -> "关注群播台".equals(shown(item, R.id.btn_exit)));
	}

	@Test
	public void aStationsMessagesComeFromTheServerThenFromTheCacheAndPage() throws Exception {
		JSONObject me = newUser("小赵");
		// Joining only station 1 leaves one cell in the grid.
		join(me, 1);
		MainActivity main = logIn(me);
		MulticastGuildActivity guild = guild(main);
		GridView grid = (GridView) guild.findViewById(R.id.gview_multicastguild);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		tap(grid, 0);
		MultiGuildMsgActivity msgs = next(guild, MultiGuildMsgActivity.class);
		ListUnionsMsgAdapter shown = messages(msgs);
		// The first opening loads a page of 10 messages from the server.
		waitFor(() -> shown.getCount() == 10);
		View article = shown.getView(0, null, null);
		assertEquals("三月活动安排", ((TextView) article.findViewById(R.id.tview_title)).getText().toString());
		// 长按收藏
		View text = shown.getView(1, null, null);
		// A long press on the text row opens the dialog with the collect action.
		text.findViewById(R.id.rlayout_txt).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.collectionTv).performClick();
		waitForToast("收藏成功");
		// Waits until the adapter's request thread has finished before closing the page.
		waitFor(() -> Servers.looping(ListUnionsMsgAdapter.class) == 0);// 请求线程做完就退出
		msgs.finish();

		// 再打开: 先读本地的 10 条, 上拉取更早的
		tap(grid, 0);
		// Reopening the same station reads the 10 messages stored by the first visit.
		MultiGuildMsgActivity again = next(guild, MultiGuildMsgActivity.class);
		ListUnionsMsgAdapter cached = messages(again);
		waitFor(() -> cached.getCount() == 10);
		XListView list = (XListView) again.findViewById(R.id.xListView);
		// The adapter count includes the footer, so the last view is the load-more footer;
		// clicking it fetches older messages.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Advances the main looper by two seconds so delayed posts from the load run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// 10 cached messages plus 2 older ones give 12, and the last of them is the earliest
		// article.
		waitFor(() -> cached.getCount() == 12);
		assertTrue(((MatterMsg) cached.getItem(11)).getContent().contains("早上7:30"));
		// 软删除一条: 只删掉这一条
		int before = MatterMsgDBManager.getIns().getMatterMsg(again, 1, 0, 100).size();
		MatterMsgDBManager.getIns().softDelete(again, (MatterMsg) cached.getItem(5));
		assertEquals(before - 1, MatterMsgDBManager.getIns().getMatterMsg(again, 1, 0, 100).size());
	}

	@Test
	public void pushesStopWhenTurnedOffAndComeBackWhenTurnedOn() throws Exception {
		JSONObject editor = newUser("编辑");
		// Editor and user share station 4, so every article the editor publishes is pushed to that
		// topic.
		join(editor, 4);
		JSONObject me = newUser("小孙");
		join(me, 4);
		MainActivity main = logIn(me);
		startPush(me);
		waitFor(() -> subscribed(me, "station/4"));
		MultiGuildItemActivity mine = myStation(main, MultiGuildItemActivity.class);
		CompoundButton on = (CompoundButton) mine.findViewById(R.id.set_send);
		// The switch is on while the user still receives pushes.
		assertTrue(on.isChecked());
		on.performClick();
		waitForToast("关闭消息设置成功");
		// Switching off must unsubscribe the topic; the article published after this must not
		// reach the user.
		waitFor(() -> !subscribed(me, "station/4"));
		publish(editor, unique("关闭时"));
		// Closing and reopening the page checks that the off setting persisted.
		mine.finish();

		MultiGuildItemActivity again = myStation(main, MultiGuildItemActivity.class);
		CompoundButton off = (CompoundButton) again.findViewById(R.id.set_send);
		assertFalse(off.isChecked());
		off.performClick();
		waitForToast("接收消息设置成功");
		waitFor(() -> subscribed(me, "station/4"));
		String title = unique("打开后");
		publish(editor, title);
		main.findViewById(R.id.bottomBtn01).performClick();
		// Only one chat row, carrying the later title, proves that the article published while
		// pushes were off was neither listed nor counted.
		waitFor(() -> chats(main).getAdapter().getCount() == 1 && text(chats(main), 0, R.id.tview_msg).equals("[图文] " + title));
		assertEquals("1", text(chats(main), 0, R.id.tips));
	}

	@Test
	public void actOnAStationArticle() throws Exception {
		JSONObject me = newUser("小周");
		join(me, 2);
		MainActivity main = logIn(me);
		MulticastGuildActivity guild = guild(main);
		GridView grid = (GridView) guild.findViewById(R.id.gview_multicastguild);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		tap(grid, 0);
		MultiGuildMsgActivity msgs = next(guild, MultiGuildMsgActivity.class);
		ListUnionsMsgAdapter shown = messages(msgs);
		// Another one-element holder, so the lambda can record where the article's row is.
		int[] row = { -1 };
		waitFor(() -> (row[0] = titles(shown).indexOf("2015年春季学期招生简章")) >= 0);
		MatterMsg msg = (MatterMsg) shown.getItem(row[0]);
		shown.getView(row[0], null, null).findViewById(R.id.imgLayout).performClick();
		WebViewActivity web = next(msgs, WebViewActivity.class);
		// The article URL is built from the message id and the station code Q0002.
		String url = "http://m.guildsite.example/guild/" + msg.getId() + ".htm?code=Q0002";
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		menu(web, R.id.layout_hudongquan);
		waitForToast("分享成功");
		menu(web, R.id.layout_collection);
		waitForToast("收藏成功");
		// Clears toasts so the next wait cannot match the earlier "收藏成功".
		ShadowToast.reset();
		// indexOf("") picks the first message with an empty title, which is the text message.
		shown.getView(titles(shown).indexOf(""), null, null).findViewById(R.id.rlayout_txt).performLongClick();// 也收藏一条文字
		ShadowDialog.getLatestDialog().findViewById(R.id.collectionTv).performClick();
		waitForToast("收藏成功");
		// 我的收藏里是它们的标题, 点文章打开它的网页
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(R.id.meBtn02).performClick();
		MyColleactionActivity favourites = next(main, MyColleactionActivity.class);
		ListView saved = (ListView) favourites.findViewById(R.id.my_collection_listview);
		// Two favourites are expected, the text message first and the article second.
		waitFor(() -> saved.getAdapter().getCount() == 2);
		assertEquals("摄影班学员请注意：3月7日外拍活动改在越秀公园，早上八点正门集合。", text(saved, 0, R.id.linkContent));
		assertEquals("2015年春季学期招生简章", text(saved, 1, R.id.linkContent));
		row(saved, 1).findViewById(R.id.linkContent).performClick();
		assertEquals(url, started(favourites, WebViewActivity.class).getStringExtra("url"));
		// Menu actions continue on the article page opened earlier; copy puts the article URL on
		// the clipboard.
		menu(web, R.id.layout_copy);
		ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
		menu(web, R.id.layout_font);
		// The t3 font choice sets the WebView text zoom to 150.
		ShadowDialog.getLatestDialog().findViewById(R.id.t3).performClick();
		assertEquals(150, ((WebView) web.findViewById(R.id.web_view)).getSettings().getTextZoom());
		menu(web, R.id.layout_see_group);
		assertEquals("Q0002", started(web, MultiGuildItemActivity.class).getStringExtra("code"));
		menu(web, R.id.layout_complaint);
		Intent complaint = started(web, ComplaintActivity.class);
		// A complaint about an article carries type 2 and the message id as complaintId.
		assertEquals(2, complaint.getIntExtra("type", 0));
		assertEquals((long) msg.getId(), complaint.getLongExtra("complaintId", 0));
	}

	private static List<String> titles(ListUnionsMsgAdapter shown) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < shown.getCount(); i++) {
			titles.add(((MatterMsg) shown.getItem(i)).getTitle());
		}
		return titles;
	}

	/** 文章页右上角的菜单, 等它取到文章后点一项 */
	private static void menu(WebViewActivity web, int item) throws Exception {
		web.findViewById(R.id.rightView).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Reads the popup's private "article" field by reflection and waits until it is set, so
		// the menu item acts on a loaded article. The lookup throws if the popup class has no such
		// field.
		Field article = popup.getClass().getDeclaredField("article");
		article.setAccessible(true);
		waitFor(() -> article.get(popup) != null);
		popup.findViewById(item).performClick();
	}

	@Test
	public void theStationsIFollow() throws Exception {
		JSONObject me = newUser("小吴");
		// Joins station 1 and follows 4 and 5; the list shows only the two followed stations, in
		// the asserted order.
		join(me, 1);
		follow(me, 4);
		follow(me, 5);
		MainActivity main = logIn(me);
		main.findViewById(R.id.bottomBtn02).performClick();
		main.findViewById(R.id.myunions_layout).performClick();
		MyAttentionStationActivity mine = next(main, MyAttentionStationActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lview_myattention);
		waitFor(() -> texts(list, R.id.name).equals(List.of("银龄健康讲堂", "金秋书画社")));
		assertEquals("Q0004", text(list, 0, R.id.unions_code));
		row(list, 1).findViewById(R.id.tview_into).performClick();
		// The enter action opens a web page at the station's union URL, which ends in its code.
		assertEquals("http://union.example/Q0005", started(mine, WebViewActivity.class).getStringExtra("url"));
		row(list, 0).findViewById(R.id.tview_pictxt).performClick();
		assertEquals("银龄健康讲堂", shown(next(mine, MultiGuildMsgActivity.class), R.id.tview_title));
	}

	@Test
	public void alliesOfMyStation() throws Exception {
		// A unique name makes the filter match only this ally, even if earlier runs left other
		// members in station 6.
		String name = unique("盟友");
		JSONObject ally = newUser(name);
		join(ally, 6);
		JSONObject me = newUser("小郑");
		join(me, 6);
		MainActivity main = logIn(me);
		AddNewFriendActivity add = addFriend(main);
		add.findViewById(R.id.findAllies_layout).performClick();
		AddMulticastTableActivity allies = next(add, AddMulticastTableActivity.class);
		ListView list = (ListView) allies.findViewById(R.id.lview_mulicasttable);
		waitFor(() -> texts(list, R.id.multicast_Name).contains(name));
		// Typing the name into the filter narrows the list to exactly that member.
		type(allies, R.id.filter_edit, name);
		assertEquals(List.of(name), texts(list, R.id.multicast_Name));
		assertEquals("添加", text(list, 0, R.id.add_btn));
		row(list, 0).findViewById(R.id.add_btn).performClick();
		// The add button opens the ally's user page, with the id passed as a string "uid".
		assertEquals(ally.getLong("id") + "", started(allies, UserItemActivity.class).getStringExtra("uid"));
	}

	@Test
	public void aPushedArticleIsListedCountedAndNotified() throws Exception {
		JSONObject editor = newUser("编辑");
		join(editor, 3);
		JSONObject me = newUser("小明");
		join(me, 3);
		MainActivity main = logIn(me);
		startPush(me);
		waitFor(() -> subscribed(me, "station/3"));

		String title = unique("停水通知");
		publish(editor, title);
		ListView chats = chats(main);
		// Waits until the pushed article shows as the only chat row, with the "[图文] " prefix.
		waitFor(() -> chats.getAdapter().getCount() == 1 && text(chats, 0, R.id.tview_msg).equals("[图文] " + title));
		assertEquals("阳光社区服务中心", text(chats, 0, R.id.name));
		assertEquals("1", text(chats, 0, R.id.tips));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notes = shadowOf(nm).getAllNotifications();
		// Exactly one notification, whose ticker reads station name, a colon, then the title.
		assertEquals(1, notes.size());
		assertEquals("阳光社区服务中心:" + title, notes.get(0).tickerText.toString());

		// 点这一行看群播台的消息: 推来的这条在最前
		row(chats, 0).performClick();
		MultiGuildMsgActivity msgs = next(main, MultiGuildMsgActivity.class);
		waitFor(() -> messages(msgs).getCount() > 0);
		// The pushed article comes first in the station's message list.
		assertEquals(title, ((MatterMsg) messages(msgs).getItem(0)).getTitle());
	}

	@Test
	public void aStationWhosePushIsOffIsNotSubscribedAtLogin() throws Exception {
		JSONObject me = newUser("小钱");
		join(me, 5);
		// Logs in over HTTP to get a token and then sets status 0 for union 5 before the app logs
		// in, so push is already off at login.
		JSONObject login = Servers.post("/user/login.do", new JSONObject().put("account", me.getString("phone")).put("password", "abc123"));
		Servers.post("/station/setUserUnionSetting.do",
				new JSONObject().put("token", login.getString("token")).put("unionId", 5).put("status", 0).put("code", "301"));
		MainActivity main = logIn(me);
		startPush(me);
		MultiGuildItemActivity mine = myStation(main, MultiGuildItemActivity.class);
		assertFalse(((CompoundButton) mine.findViewById(R.id.set_send)).isChecked());
		// Both the unchecked switch and the missing subscription show that the login and push
		// start skip a station whose push is off.
		assertFalse(subscribed(me, "station/5"));
	}
}
