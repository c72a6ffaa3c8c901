/*
 * Robolectric tests for the fourth tab, "我", and the pages behind it: profile editing, favourites,
 * account, notification, privacy, blacklist and circle-visibility settings, shop link, clearing,
 * about and feedback. Before each test, setUp registers a fresh user and logs in through the
 * welcome and login pages, leaving MainActivity in the field main. Tests then move page to page
 * with fromMe, fromSettings and next. They check results in three places: on screen, in local
 * preferences, and on the server, either by logging in again through userAfterLogin or by reading
 * setting and list endpoints. Waits use waitFor, and ShadowToast is reset where a toast text that
 * is already showing could end a wait too early.
 */
package com.melvania.zz.zhuizhuime;

import static com.melvania.zz.Servers.next;
import static com.melvania.zz.Servers.startsAgain;
import static com.melvania.zz.Servers.type;
import static com.melvania.zz.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.MainActivityMe;
import com.melvania.zz.R;
import com.melvania.zz.Servers;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.UserItemPopupWindow;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Photo;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.zhuiactivity.ChangePasswordActivity;
import com.melvania.zz.zhuiactivity.LoginAccountActivity;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;
import com.melvania.zz.zhuiactivity.ClipImageActivity;
import com.melvania.zz.zhuiactivity.LoginActivity;
import com.melvania.zz.zhuiactivity.WelcomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 第四页"我"、个人资料和设置 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/**
	 * Phone number returned by Servers.register in setUp; tests use it to log in again and to
	 * check that refused changes left the account unchanged.
	 */
	private String phone;
	/**
	 * Main screen reached after login; fromMe starts from here, and some tests read preferences
	 * through it as a Context.
	 */
	private MainActivity main;

	/**
	 * Each test starts with a newly registered user named 小明 with password abc1234, so no test
	 * depends on another test's data.
	 */
	@Before
	public void setUp() throws Exception {
		Servers.up();
		phone = Servers.register("abc1234", "小明");
		WelcomeActivity welcome = Servers.focus(Robolectric.setupActivity(WelcomeActivity.class));
		welcome.findViewById(R.id.btn_welcome_login).performClick();
		// next returns the activity that the previous page started, so each click must start
		// exactly the page the test names.
		LoginActivity login = next(welcome, LoginActivity.class);
		type(login, R.id.login_et_account, phone);
		type(login, R.id.login_et_pwd, "abc1234");
		login.findViewById(R.id.btn_login).performClick();
		main = next(login, MainActivity.class);
	}

	/**
	 * Closes the XMPP connection that login opened, so the next test's login is not left sharing
	 * it.
	 */
	@After
	public void tearDown() {
		XmppUtils.closeConn();
	}

	/** 主界面切到"我", 点其中一项 */
	private <T extends Activity> T fromMe(int button, Class<T> cls) throws Exception {
		// Selects the fourth bottom tab before clicking, so the button for the chosen item belongs
		// to the visible page.
		main.findViewById(R.id.bottomBtn04).performClick();
		main.findViewById(button).performClick();
		return next(main, cls);
	}

	/** 我 → 设置 → 其中一项 */
	private <T extends Activity> T fromSettings(int item, Class<T> cls) throws Exception {
		// Goes through the "我" tab first, so every settings path also depends on the main-screen
		// login done in setUp.
		SettingsActivity settings = fromMe(R.id.meBtn06, SettingsActivity.class);
		settings.findViewById(item).performClick();
		return next(settings, cls);
	}

	private static void waitForToast(String text) throws Exception {
		// Only checks the latest toast, so a stale toast with the same text ends the wait at once;
		// callers reset ShadowToast where that can happen.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 用替身重新登录, 返回它给的用户资料 */
	private JSONObject userAfterLogin() throws Exception {
		// Logs in over HTTP instead of reading local data, so assertions on the result prove that
		// the server stored the change.
		JSONObject res = Servers.post("/user/login.do", new JSONObject().put("account", phone).put("password", "abc1234"));
		return res.getJSONObject("userInfo");
	}

	@Test
	public void changeTheAvatarWithTheCamera() throws Exception {
		// Marks external storage as mounted before the page opens; later the test expects the
		// saved head image under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_head_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_one).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// 相机把照片写到给它的文件里
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		Photo.Save_Photo(photo, new File(out.getPath()));
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// After the camera result, the page must start ClipImageActivity for a result; the test
		// builds that activity from the same intent so it gets the same extras.
		ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
		clip.findViewById(R.id.sureBtn).performClick();
		assertTrue(clip.isFinishing());
		// Hands the cropper's own result code and intent back to the detail page, as Android would
		// when the cropper finishes.
		shadowOf(detail).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		// The head image URL starts with http only once the upload has finished, so this wait
		// comes before any server or file assertion.
		waitFor(() -> SharePreferenceUtil.getUser(detail).getHeadImageUrl().startsWith("http"));
		String url = SharePreferenceUtil.getUser(detail).getHeadImageUrl();
		assertEquals(url, userAfterLogin().getString("headImageUrl"));
		// 新头像存在本地, 显示在这一页、第四页和朋友圈头部
		waitFor(() -> new File(Environment.getExternalStorageDirectory(), "ZhuiZhui/" + BaseActivity.userInfo.getId() + "user_head_icon.jpg").exists());
		Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.head_icon)).getDrawable()).getBitmap();
		// The shown avatar is 180 pixels wide although the source photo was 600×400, so the page
		// shows a resized bitmap and not the raw photo.
		assertEquals(180, shown.getWidth());
		// assertSame checks that the detail page, the "我" tab and the circle header all hold the
		// same Bitmap instance, not equal copies.
		assertSame(shown, ((BitmapDrawable) MainActivityMe.headImg.getDrawable()).getBitmap());
		assertSame(shown, ((BitmapDrawable) MainActivityCircle.mImgListView.iv_user_icon.getDrawable()).getBitmap());
	}

	@Test
	public void pickTheAvatarFromTheAlbum() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_head_icon).performClick();
		// Layout_two is the album option of the avatar dialog; Layout_one is the camera option.
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picked = new File(detail.getCacheDir(), "picked.jpg");
		Photo.Save_Photo(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), picked);
		// Returns the picked file as a file Uri in the result data, the way an album picker hands
		// back its choice.
		shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		// Only the start of cropping is checked here: request code 102, with the picked file's
		// path passed as the "bitmap" extra.
		assertEquals(102, crop.requestCode);
		assertEquals(picked.getPath(), crop.intent.getStringExtra("bitmap"));
	}

	@Test
	public void editTheNickname() throws Exception {
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_nick).performClick();
		NickNameResetActivity nick = next(detail, NickNameResetActivity.class);
		type(nick, R.id.et_put_nickName, "小明同学");
		nick.findViewById(R.id.right_btn).performClick();
		// Waits for the success toast before asserting that the page is finishing, because the
		// save completes asynchronously.
		waitForToast("设置成功");
		assertTrue(nick.isFinishing());
		assertEquals("小明同学", userAfterLogin().getString("nickName"));
		assertEquals("小明同学", SharePreferenceUtil.getUser(main).getNickName());
		waitFor(() -> "小明同学".equals(MainActivityMe.userName.getText().toString()));
		// The circle header text is read straight after the "我" tab updated, so both views are
		// expected to change together.
		assertEquals("小明同学", ((TextView) MainActivityCircle.mImgListView.findViewById(R.id.tv_my_melvania)).getText().toString());
	}

	@Test
	public void editTheSignature() throws Exception {
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_personal_note).performClick();
		PersonalNoteActivity note = next(detail, PersonalNoteActivity.class);
		type(note, R.id.et_personalpote, "天天向上");
		// The counter shows characters typed over the limit: four characters of 天天向上 give "4/30".
		assertEquals("4/30", ((TextView) note.findViewById(R.id.et_test)).getText().toString());
		note.findViewById(R.id.right_btn).performClick();
		waitForToast("修改成功");
		assertEquals("天天向上", userAfterLogin().getString("signature"));
		assertEquals("天天向上", SharePreferenceUtil.getUser(main).getSignature());
		waitFor(() -> "天天向上".equals(((TextView) MainActivityCircle.mImgListView.findViewById(R.id.tv_my_remark)).getText().toString()));
	}

	@Test
	public void setTheGender() throws Exception {
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_gender).performClick();
		// Layout_two in the gender dialog is expected to produce 女 on screen and sex 0 on the
		// server.
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitForToast("设置成功");
		waitFor(() -> Servers.looping(MyDetailActivity.class) == 0);// 请求线程做完就退出
		waitFor(() -> "女".equals(((TextView) detail.findViewById(R.id.tv_gender)).getText().toString()));
		// Read only after the request thread has exited and the label shows 女, so the server value
		// is final.
		assertEquals(0, userAfterLogin().getInt("sex"));
	}

	@Test
	public void setTheRegion() throws Exception {
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_area).performClick();
		AddressProvinceActivity province = next(detail, AddressProvinceActivity.class);
		// The same list id is used on both the province and city pages; 深圳 is picked from the list
		// that 广东 opened.
		pick(province, R.id.province_listview, "广东");
		AddressCityActivity city = next(province, AddressCityActivity.class);
		pick(city, R.id.province_listview, "深圳");
		waitForToast("保存成功");
		waitFor(city::isFinishing);
		// The saved region is province and city joined by one space, both in local preferences and
		// in the server's addressPrev.
		assertEquals("广东 深圳", SharePreferenceUtil.getAddress(main));
		assertEquals("广东 深圳", userAfterLogin().getString("addressPrev"));
		// A fresh MyDetailActivity must load the region from storage, which shows the value
		// outlives the page that set it.
		MyDetailActivity back = Robolectric.setupActivity(MyDetailActivity.class);
		assertEquals("广东 深圳", ((TextView) back.findViewById(R.id.tv_area)).getText().toString());
	}

	/** 等列表加载出这一项, 点它 */
	private static void pick(Activity a, int list, String name) throws Exception {
		// Waits for the adapter to load, then clicks the last row whose toString contains "="
		// followed by the name; with several matches the last index wins.
		ListView lv = (ListView) a.findViewById(list);
		// A one-element array lets the lambda store the index, since a lambda cannot assign a
		// local variable.
		int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (lv.getAdapter().getItem(i).toString().contains("=" + name)) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		// Builds the row view with a null convertView, so performItemClick gets a real view for
		// its position.
		lv.performItemClick(lv.getAdapter().getView(at[0], null, lv), at[0], at[0]);
	}

	@Test
	public void openAndDeleteFavourites() throws Exception {
		long me = BaseActivity.userInfo.getId();
		// Seeds two favourites on the server before the page opens: a plain text entry of type "0"
		// and a link of type "2".
		assertTrue(MeDateHttpUtils.CreateCollectionInfoList(me, "第一条", "0", "来自互动圈"));
		assertTrue(MeDateHttpUtils.CreateCollectionInfoList(me, "http://news.example.com/a.htm", "2", "外部链接"));
		MyColleactionActivity favourites = fromMe(R.id.meBtn02, MyColleactionActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.my_collection_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Rows come newest first, so the link added second is at index 0 and 第一条 is at index 1.
		assertEquals("第一条", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_text)).getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.linkContent).performClick();// 新收藏的链接在前
		Intent web = shadowOf(favourites).getNextStartedActivity();
		// Clicking the link row starts a page whose "url" extra is the stored link.
		assertEquals("http://news.example.com/a.htm", web.getStringExtra("url"));

		// The same right button switches to edit mode here and deletes the selection on the second
		// click; row 0, the link, is selected in between.
		favourites.findViewById(R.id.right).performClick();// 编辑
		ListView edit = (ListView) favourites.findViewById(R.id.my_collection_listview);
		edit.performItemClick(null, 0, 0);
		favourites.findViewById(R.id.right).performClick();// 删除
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		waitForToast("已删除");
		// Reads the server's list to prove that only the link was removed, then checks that the
		// on-screen list also dropped to one row.
		JSONArray left = Servers.post("/user/getUserCollection.do", new JSONObject().put("token", UserInfo.token)).getJSONArray("result");
		assertEquals(1, left.length());
		assertEquals("第一条", left.getJSONObject(0).getString("title"));
		assertEquals(1, ((ListView) favourites.findViewById(R.id.my_collection_listview)).getAdapter().getCount());
	}

	private ChangePasswordActivity changePassword() throws Exception {
		SettingsAccountActivity account = fromSettings(R.id.rl_account_set, SettingsAccountActivity.class);
		account.findViewById(R.id.rl_change_pwd).performClick();
		return next(account, ChangePasswordActivity.class);
	}

	/**
	 * Fills the old, new and repeat fields in that order and submits; it does not wait, so callers
	 * wait for the toast they expect.
	 */
	private static void submit(ChangePasswordActivity a, String old, String pwd, String again) {
		type(a, R.id.et_put_old_pwd, old);
		type(a, R.id.et_put_pwd, pwd);
		type(a, R.id.et_put_pwd_agin, again);
		a.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void changeThePassword() throws Exception {
		ChangePasswordActivity change = changePassword();
		submit(change, "abc1234", "newpass1", "newpass1");
		waitForToast("修改成功");
		waitFor(change::isFinishing);
		JSONObject res = Servers.post("/user/login.do", new JSONObject().put("account", phone).put("password", "newpass1"));
		// A code of 0 from login with the new password proves that the change was saved; the old
		// password is no longer used.
		assertEquals(0, res.getInt("code"));
		// Called only at the end of tests that change the account's password or phone.
		startsAgain();
	}

	@Test
	public void aWrongOldPasswordOrABadNewOneIsRefused() throws Exception {
		ChangePasswordActivity change = changePassword();
		// Each refused case waits for its own message, so no reset is needed between them: wrong
		// old password, a new one that is too weak, then a mismatched repeat.
		submit(change, "abc9999", "newpass1", "newpass1");
		waitForToast("密码错误");
		// 1234567 has seven characters and no letters, and is refused with the message asking for
		// more than seven characters including letters.
		submit(change, "abc1234", "1234567", "1234567");
		waitForToast("请输入七位数以上带字母的新密码");
		submit(change, "abc1234", "newpass1", "newpass2");
		waitForToast("密码不一致，请重新输入");
		// A mismatch clears the repeat field, and login with abc1234 still giving 0 proves none of
		// the three attempts changed the password.
		assertEquals("", ((TextView) change.findViewById(R.id.et_put_pwd_agin)).getText().toString());
		assertEquals(0, Servers.post("/user/login.do", new JSONObject().put("account", phone).put("password", "abc1234")).getInt("code"));
	}

	private PhoneNumberChangeActivity changePhone() throws Exception {
		SettingsAccountActivity account = fromSettings(R.id.rl_account_set, SettingsAccountActivity.class);
		account.findViewById(R.id.rl_phone_number).performClick();
		PhoneNumberSetActivity set = next(account, PhoneNumberSetActivity.class);
		// The button with id btn_logout is the change-phone button on this page, as the existing
		// comment says; the same id is the logout button on the account page.
		set.findViewById(R.id.btn_logout).performClick();// 更换手机
		return next(set, PhoneNumberChangeActivity.class);
	}

	private static void askForCode(Activity a, String phone) {
		type(a, R.id.register_et_account, phone);
		a.findViewById(R.id.btn_getcode).performClick();
		// Sending a code needs confirming in a dialog, so every request for a code goes through
		// this helper.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
	}

	@Test
	public void changeThePhoneNumberWithAnSmsCode() throws Exception {
		PhoneNumberChangeActivity change = changePhone();
		String newPhone = Servers.newPhone();
		askForCode(change, newPhone);
		String[] code = new String[1];
		// Polls until a code for the new number exists and keeps it in a one-element array so the
		// lambda can store it.
		waitFor(() -> (code[0] = Servers.smsCode(newPhone)) != null);
		type(change, R.id.register_et_code, code[0]);
		change.findViewById(R.id.right_btn).performClick();
		waitForToast("更改成功");
		assertEquals(newPhone, SharePreferenceUtil.getPhone(main));
		// The new number logs in with the unchanged password and code 0, so the account moved to
		// the new number.
		assertEquals(0, Servers.post("/user/login.do", new JSONObject().put("account", newPhone).put("password", "abc1234")).getInt("code"));
		startsAgain();
	}

	@Test
	public void aTakenPhoneOrAWrongCodeIsRefused() throws Exception {
		PhoneNumberChangeActivity change = changePhone();
		String taken = Servers.register("abc1234", "小红");
		askForCode(change, taken);
		// This message appears in a toast with a custom view, so the text is read from its
		// text_msg view after checking that the toast and view exist.
		waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& "该手机号已被注册，请更换手机号!".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_msg)).getText().toString()));
		// No code may have been issued for a number that is already registered.
		assertNull(Servers.smsCode(taken));
		String newPhone = Servers.newPhone();
		askForCode(change, newPhone);
		waitFor(() -> Servers.smsCode(newPhone) != null);
		// Types whichever of 000000 or 111111 differs from the issued code, so the entry is always
		// wrong: if the code is 000000 the test types 111111.
		type(change, R.id.register_et_code, "000000".equals(Servers.smsCode(newPhone)) ? "111111" : "000000");
		change.findViewById(R.id.right_btn).performClick();
		waitForToast("你输入的验证码有误");
		// After both refusals the server still has the original phone.
		assertEquals(phone, userAfterLogin().getString("phone"));
	}

	@Test
	public void logOutBackToTheLauncher() throws Exception {
		SettingsAccountActivity account = fromSettings(R.id.rl_account_set, SettingsAccountActivity.class);
		String token = UserInfo.token;
		account.findViewById(R.id.btn_logout).performClick();
		// Layout_two confirms the logout dialog; the wait then needs both the main screen and the
		// account page to finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitFor(() -> main.isFinishing() && account.isFinishing());
		// After logout the stored login has no password, so the next launch cannot log in on its
		// own.
		assertNull(SharedPreferenceTools.getObj(main, new LUser()).password);
		// The old token is refused with code 1, where a successful login returns 0, so logout also
		// ended the session on the server.
		assertEquals(1, Servers.post("/user/validatePassword.do", new JSONObject().put("token", token).put("password", "abc1234")).getInt("code"));
		// 再打开追追: 回到登录页, 不再自动登录
		WelcomeActivity again = Robolectric.setupActivity(WelcomeActivity.class);
		next(again, LoginAccountActivity.class);
	}

	/** 服务器上这一项设置的值 */
	private static int setting(String key) throws Exception {
		// Reads one integer from results.data of the user's server-side settings, identified by
		// the current token.
		return Servers.post("/userSetting/getUserSetting.do", new JSONObject().put("token", UserInfo.token))
				.getJSONObject("results").getJSONObject("data").getInt(key);
	}

	private static void toggle(Activity a, int id) throws Exception {
		// Clears the previous toast so an earlier "设置成功" cannot end this wait before the click's
		// own request finishes.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitForToast("设置成功");
	}

	@Test
	public void newMessageNotificationsAndDoNotDisturb() throws Exception {
		SettingsNewMessageActivity messages = fromSettings(R.id.rl_new_message_set, SettingsNewMessageActivity.class);
		// Sound starts switched on, so one toggle is expected to store voice 0.
		assertTrue(((CompoundButton) messages.findViewById(R.id.btn_sound)).isChecked());
		toggle(messages, R.id.btn_sound);
		assertEquals(0, setting("voice"));
		messages.findViewById(R.id.rl_function_message_dnd).performClick();
		FunctionMessageDndActivity dnd = next(messages, FunctionMessageDndActivity.class);
		// Do-not-disturb starts at night; picking all day saves notDisturb 1 and closes the page.
		assertTrue(((RadioButton) dnd.findViewById(R.id.rb_at_night)).isChecked());
		ShadowToast.reset();
		dnd.findViewById(R.id.rb_all_day).performClick();
		waitForToast("设置成功");
		assertTrue(dnd.isFinishing());
		assertEquals(1, setting("notDisturb"));
		toggle(messages, R.id.btn_new_message_notice);
		assertEquals(0, setting("acceptNotify"));
		// Turning new-message notices off hides the do-not-disturb row.
		assertEquals(View.GONE, messages.findViewById(R.id.rl_function_message_dnd).getVisibility());
		// 再打开: 开关和刚才设的一样
		SettingsNewMessageActivity again = Robolectric.setupActivity(SettingsNewMessageActivity.class);
		assertFalse(((CompoundButton) again.findViewById(R.id.btn_new_message_notice)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.btn_sound)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.btn_vibrations)).isChecked());
		// The do-not-disturb choice is also stored locally under the key value all_day.
		assertEquals("all_day", new SettingMessageTips(main, Constants.zhuizhui_path).getFunction_Message_Dnd(main));
	}

	@Test
	public void privacySwitches() throws Exception {
		PrivacyActivity privacy = fromSettings(R.id.rl_privacy, PrivacyActivity.class);
		// Add-friend verification starts off, so one toggle gives addValidate 1.
		toggle(privacy, R.id.btn_add_nes_verification);
		assertEquals(1, setting("addValidate"));
		toggle(privacy, R.id.btn_chat_show_my_distance);
		assertEquals(0, setting("showLbs"));
		// Waits for the first request thread to exit before the second toggle, so the two requests
		// cannot overlap.
		waitFor(() -> Servers.looping(PrivacyActivity.class) == 0);// 请求线程做完就退出
		// The second toggle brings showLbs back from 0 to 1; a reopened page must show both
		// switches on.
		toggle(privacy, R.id.btn_chat_show_my_distance);
		assertEquals(1, setting("showLbs"));
		PrivacyActivity again = Robolectric.setupActivity(PrivacyActivity.class);
		assertTrue(((CompoundButton) again.findViewById(R.id.btn_add_nes_verification)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.btn_chat_show_my_distance)).isChecked());
	}

	/** 另一个用户, 返回他的资料 */
	private static UserInfo otherUser(String nickName) throws Exception {
		String other = Servers.register("abc1234", nickName);
		JSONObject res = Servers.post("/user/login.do", new JSONObject().put("account", other).put("password", "abc1234"));
		// Converts the server's userInfo JSON into a UserInfo with Gson, so its id can be used by
		// the blacklist and friend-list calls.
		return new Gson().fromJson(res.getJSONObject("userInfo").toString(), UserInfo.class);
	}

	private static JSONArray settingUsers(int event) throws Exception {
		// Returns the list of users stored for one setting event; the tests read 204, 205 and 206
		// after the pages that write them.
		return Servers.post("/userSetting/getSettingUsers.do", new JSONObject().put("event", event).put("token", UserInfo.token))
				.getJSONObject("results").getJSONArray("list");
	}

	@Test
	public void takeSomeoneOffTheBlacklist() throws Exception {
		UserInfo other = otherUser("老王");
		// Blacklists the other user through the popup's own method, posting its result on the main
		// looper, before the list page opens.
		UserItemPopupWindow.addHei(new Handler(Looper.getMainLooper()), other.getId() + "", 1);
		waitForToast("加入黑名单成功!");
		PrivacyActivity privacy = fromSettings(R.id.rl_privacy, PrivacyActivity.class);
		privacy.findViewById(R.id.rl_contacts_black_lsit).performClick();
		ContactBlackListActivity black = next(privacy, ContactBlackListActivity.class);
		ListView list = (ListView) black.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("老王", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		// The row's action view removes the user; both the on-screen list and the server list for
		// event 204 must then be empty.
		row.findViewById(R.id.ll_action).performClick();
		waitForToast("移出黑名单成功!");
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, settingUsers(204).length());
	}

	/** 选一个好友加到名单里, 回到名单页 */
	private <T extends Activity> T addFromPicker(T listPage, Class<T> cls) throws Exception {
		// Waits until the grid has two cells, with "+" at index 0, before clicking it.
		GridView grid = (GridView) listPage.findViewById(R.id.gv_pro_icon);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);// "+"
		AddFriendActivity picker = next(listPage, AddFriendActivity.class);
		ListView friends = (ListView) picker.findViewById(R.id.lview_fried);
		((CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.checkbox)).setChecked(true);
		picker.findViewById(R.id.right_btn).performClick();
		waitForToast("添加成功");
		// After the friend is added, the picker returns to a new page of the same class, which
		// next picks up.
		return next(picker, cls);
	}

	@Test
	public void dontSeeAFriendsCircleThenSeeItAgain() throws Exception {
		UserInfo friend = otherUser("老李");
		friend.setIszhuizhui(1);// 好友列表里的都是追追用户
		// Puts the friend into the local friend table, which the picker lists from.
		UserInfoDBManager.getInstance(main, false).inserIntoUserInfo(Arrays.asList(friend));
		PrivacyActivity privacy = fromSettings(R.id.rl_privacy, PrivacyActivity.class);
		privacy.findViewById(R.id.rl_un_see_he_friends_group).performClick();
		UnSeehefriendsActivity page = addFromPicker(next(privacy, UnSeehefriendsActivity.class), UnSeehefriendsActivity.class);
		// The don't-see page stores the friend under event 206, and the hide-from list for event
		// 205 stays empty.
		assertEquals(friend.getId(), settingUsers(206).getJSONObject(0).getLong("id"));
		assertEquals(0, settingUsers(205).length());
		GridView grid = (GridView) page.findViewById(R.id.gv_pro_icon);
		// With one friend the grid has three cells; index 2 is the "−" cell, and clicking it and
		// then index 0 deletes the friend.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 2, 2);// "−"
		grid.performItemClick(null, 0, 0);
		waitForToast("删除成功");
		assertEquals(0, settingUsers(206).length());
	}

	@Test
	public void hideMyCircleFromAFriend() throws Exception {
		UserInfo friend = otherUser("老李");
		friend.setIszhuizhui(1);// 好友列表里的都是追追用户
		UserInfoDBManager.getInstance(main, false).inserIntoUserInfo(Arrays.asList(friend));
		PrivacyActivity privacy = fromSettings(R.id.rl_privacy, PrivacyActivity.class);
		privacy.findViewById(R.id.rl_un_show_friends_group_for_he).performClick();
		addFromPicker(next(privacy, UnShowFriendsGroupActivity.class), UnShowFriendsGroupActivity.class);
		// The opposite of the test above: this page stores under 205 and leaves 206 empty.
		assertEquals(friend.getId(), settingUsers(205).getJSONObject(0).getLong("id"));
		assertEquals(0, settingUsers(206).length());
	}

	@Test
	public void shopLinkAndClearing() throws Exception {
		CommonlyUsedActivity common = fromSettings(R.id.rl_commonly_used, CommonlyUsedActivity.class);
		type(common, R.id.et_name, "小明的店");
		type(common, R.id.et_link, "http://shop.example.com");
		common.findViewById(R.id.btn_save).performClick();
		waitForToast("保存成功");
		// Saving stores the link on the server as ushopUrl, while the shop name is checked in
		// local preferences.
		assertEquals("http://shop.example.com", userAfterLogin().getString("ushopUrl"));
		assertEquals("小明的店", SharePreferenceUtil.getUshopName(main));
		// Turning off show-shop sets showShop 0 on the server and hides the shop section.
		toggle(common, R.id.btn_show_shop);
		assertEquals(0, userAfterLogin().getInt("showShop"));
		assertEquals(View.GONE, common.findViewById(R.id.shopstore).getVisibility());

		InfoMassage msg = new InfoMassage();
		msg.setMassageContent("你好");
		msg.setTime(System.currentTimeMillis());
		ChatDBManager chats = ChatDBManager.getInstance(main, false);
		// Seeds one chat row so that clearing chats has something to remove; the check then counts
		// rows for the current uid.
		chats.inserChatDB(msg, 10000);
		common.findViewById(R.id.rl_clean_up_chat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitForToast("清理完成");
		assertEquals(0, chats.getChatDB("select * from my_chat where userId=?", new String[] { UserInfo.uid + "" }).size());
		// 清除缓存: 图片的内存和磁盘缓存都清空
		String picture = "http://localhost:8086/files/cached.jpg";
		// Puts an entry in both the memory and disk image caches, so clearing is proven to empty
		// both.
		ImageLoader.getInstance().getMemoryCache().put(picture + "_8x8", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		ImageLoader.getInstance().getDiskCache().save(picture, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		assertTrue(ImageLoader.getInstance().getDiskCache().get(picture).exists());
		// Reset because the chat clearing just above already showed the same "清理完成" text.
		ShadowToast.reset();
		common.findViewById(R.id.rl_clean_up_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Layout_two).performClick();
		waitForToast("清理完成");
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		assertFalse(ImageLoader.getInstance().getDiskCache().get(picture).exists());
	}

	@Test
	public void aboutTheAppAndFeedback() throws Exception {
		AboutMelvaniaActivity about = fromSettings(R.id.rl_about_app, AboutMelvaniaActivity.class);
		// Only the version label's prefix is checked, so the test does not fix a version number.
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("追追 V"));
		about.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity feedback = next(about, FeedbackActivity.class);
		type(feedback, R.id.et_feedback, "很好用");
		// The feedback counter shows characters left: 120 minus the three of 很好用 gives "117/120".
		assertEquals("117/120", ((TextView) feedback.findViewById(R.id.et_test)).getText().toString());
		feedback.findViewById(R.id.right_btn).performClick();
		waitForToast("反馈成功");
		// A successful send empties the input.
		waitFor(() -> ((TextView) feedback.findViewById(R.id.et_feedback)).getText().length() == 0);
	}

	@Test
	public void inputsOfTheWrongLengthOrFormAreRefused() throws Exception {
		MyDetailActivity detail = fromMe(R.id.allheadLayout, MyDetailActivity.class);
		detail.findViewById(R.id.rl_nick).performClick();
		NickNameResetActivity nick = next(detail, NickNameResetActivity.class);
		// Nine characters exceeds the eight allowed, and an empty name is refused with the same
		// toast; the checks happen right away, so no wait is needed.
		type(nick, R.id.et_put_nickName, "一二三四五六七八九");
		nick.findViewById(R.id.right_btn).performClick();
		assertEquals("只可以输入1到8个字", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.et_put_nickName, "");
		nick.findViewById(R.id.right_btn).performClick();
		assertEquals("只可以输入1到8个字", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());

		detail.findViewById(R.id.rl_personal_note).performClick();
		PersonalNoteActivity note = next(detail, PersonalNoteActivity.class);
		type(note, R.id.et_personalpote, "");
		note.findViewById(R.id.right_btn).performClick();
		assertEquals("只可以输入1到30个字", ShadowToast.getTextOfLatestToast());
		type(note, R.id.et_personalpote, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		EditText sign = (EditText) note.findViewById(R.id.et_personalpote);
		sign.setSelection(sign.length());
		// Typing past the 30-character limit at the end drops the extra character and leaves the
		// cursor at 30.
		sign.append("多");// 光标在末尾时多打一个字，多的字被删掉，光标还在末尾
		assertEquals(30, sign.length());
		assertEquals(30, sign.getSelectionStart());

		CommonlyUsedActivity common = fromSettings(R.id.rl_commonly_used, CommonlyUsedActivity.class);
		type(common, R.id.et_name, "小明的店");
		// A link without a scheme is refused as not being a web link.
		type(common, R.id.et_link, "shop.example.com");
		common.findViewById(R.id.btn_save).performClick();
		assertEquals("你输入的网址不是网址链接", ShadowToast.getTextOfLatestToast());

		// None of the refused inputs reached the server: nickname, signature and shop link keep
		// their starting values.
		JSONObject user = userAfterLogin();
		assertEquals("小明", user.getString("nickName"));
		assertEquals("", user.getString("signature"));
		assertEquals("", user.getString("ushopUrl"));
	}
}
