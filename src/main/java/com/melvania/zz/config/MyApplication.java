/*
 * Acts as the process-wide application object: onCreate stores the instance for getIns, configures
 * the shared image loader, loads the saved user and token into static state, and installs a crash
 * handler. Activities register through addActivity so that exit, doubleExit and the remove methods
 * can finish them in bulk, and exit also stops the XMPP and MQTT services before killing the
 * process. Chats are cached per peer in a static map so repeated getChat calls for one uid reuse a
 * single Chat. display turns stored image paths into loader URIs, and MyGeneralListener reports
 * map SDK status codes with toasts.
 */
package com.melvania.zz.config;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DisplayImageOptionsUnits;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuiactivity.LoginAccountActivity;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuizhuiview.db.DBManager;
import com.melvania.zz.zhuizhuiview.db.SQLiteTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

public class MyApplication extends Application {
	// 百度地图
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Set in onCreate; getIns returns null before that runs.
	 */
	static MyApplication app = null;
	public static UserInfo userInfo = null;
	public static boolean isAtChatActivity = false;// 判断当前是否在聊天界面
	/**
	 * Keyed by the full address uid@SERVER_HOST built in getChat, not by the bare uid.
	 */
	public static final Map<String, Chat> map = new HashMap<String, Chat>();// 存储聊天实例
	public static int totalMsg = 0;
	public static boolean isExit = false;
	public static long otherUid = -5;
	/**
	 * Holds the ImageLoader singleton fetched in onCreate; display relies on it being set.
	 */
	ImageLoader imageLoader = null;

	public static MyApplication getIns() {
		return app;
	}

	/**
	 * Grows through addActivity; only removeChatActivity and removeOtherActivity take entries out,
	 * while exit and doubleExit finish activities but leave the list as it is.
	 */
	public List<Activity> exitActivityTask = new ArrayList<Activity>();

	public void addActivity(Activity a) {
		exitActivityTask.add(a);
	}

	/** 退出 */
	public void exit() {
		for (Activity a : exitActivityTask) {
			a.finish();
		}
		// Services are stopped before killProcess, since nothing after that call runs.
		Intent intent = new Intent(getApplicationContext(), XmppService.class);
		getApplicationContext().stopService(intent);
		// mqtt
		MqttService.actionStop(getApplicationContext());
		// actionStop is sent to MqttService before stopService ends it.
		Intent i = new Intent(getApplicationContext(), MqttService.class);
		stopService(i);
		// 取消通知
		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
		// Ends the whole process, so this method does not return normally.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 退出: 用于防双击退出 */
	public void doubleExit() {
		// Unlike exit, services, notifications and the process are left running.
		for (Activity a : exitActivityTask) {
			a.finish();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getIns and the listener toasts can reach the instance during the rest
		// of startup.
		app = this;

		imageLoader = ImageLoader.getInstance();
		// Must run before any display call, which uses the loader configured here.
		initImageLoader(getApplicationContext());

		userInfo = SharePreferenceUtil.getUser(app);
		// Copies the saved user's id into the static UserInfo.uid, which the first-login check
		// below keys on.
		UserInfo.uid = userInfo.getId();
		// The flag is read before saveIsFirst below records it for this uid, so the table setup
		// branch is decided from the state stored before this launch.
		boolean isFirst = SharePreferenceUtil.getIsFirst(app, UserInfo.uid + "");
		if (isFirst) {// 第一次登陆
			SQLiteTemplate st = SQLiteTemplate.getInstance(DBManager.getInstance(app), false);
			st.createSqlTemplate();
		}
		SharePreferenceUtil.saveIsFirst(app, UserInfo.uid + "");

		UserInfo.token = SharePreferenceUtil.getToken(getApplicationContext());

		MyCrashHandler crashHandler = MyCrashHandler.getInstance();
		// The handler is initialised before it becomes the default, so it already has a context
		// when an uncaught exception arrives.
		crashHandler.init(getApplicationContext());
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public void initImageLoader(Context context) {

		// The disk cache is unbounded under zhuizhui_path/cache/imgs, cached file names are MD5
		// hashes of the URI, loader threads run two below normal priority, and queued tasks run
		// newest first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).discCache(new UnlimitedDiscCache(new File(Constants.zhuizhui_path + "/cache/imgs/"))) // 缓存的文件
				.denyCacheImageMultipleSizesInMemory() // 不缓存同一URL的多个图像大小到内存
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();// 将保存的时候的URI名称用MD5加密
		ImageLoader.getInstance().init(config);
	}

	// 获得系统的类型等信息
	public void getDevicesInfo() {
		// Builds one newline-separated report of build and telephony values and only writes it to
		// the log at error level under the tag info; nothing is returned.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);

		// 获得手机厂商
		String PhoneName = "\nPhoneName=" + Build.MANUFACTURER;
		// 获得手机型号
		String DevicesName = "\nDevicesName = " + Build.MODEL;
		// IMEI
		String DeviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		// 系统版本号
		String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();

		// Line 1 Number
		String Line1Number = "\nLine1Number = " + tm.getLine1Number();

		// Network Country ISO Code
		String NetworkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();

		// Network Operator
		String NetworkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();

		// Network Operator Name
		String NetworkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();

		// Network Type
		String NetworkType = "\nNetworkType = " + tm.getNetworkType();

		// Phone Type
		String PhoneType = "\nPhoneType = " + tm.getPhoneType();

		// SIM card Country ISO
		String SimCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();

		// SIM Operator Code
		String SimOperator = "\nSimOperator = " + tm.getSimOperator();

		// SIM Operator Name
		String SimOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();

		// SIM Serial Number (SN)
		String SimSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();

		// SIM State
		String SimState = "\nSimState = " + tm.getSimState();

		// Subscriber ID (=IMSI in GSM)
		String SubscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();

		// Voice MailNumber
		String VoiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

		Log.e("info", PhoneName + DevicesName + DeviceId + DeviceSoftwareVersion + Line1Number + NetworkCountryIso + NetworkOperator + NetworkOperatorName + NetworkType + PhoneType + SimCountryIso + SimOperator + SimOperatorName + SimSerialNumber + SimState + SubscriberId + VoiceMailNumber);
	}

	/**
	 * Converts a stored image reference into a URI the loader understands, falling back to the
	 * drawable resource defaultImgId.
	 */
	public void display(String imgurl, ImageView iv, int defaultImgId) {
		if (imgurl != null && imgurl.startsWith("clzz")) {
			imgurl = imgurl.replace("clzz@-image:", "");
		}
		if (imgurl != null && imgurl.length() == 0) {
			imgurl = "drawable://" + defaultImgId;
		} else if (imgurl != null && !imgurl.startsWith("http")) {
			imgurl = "file://" + imgurl;
		} else if (imgurl == null) {
			imgurl = "drawable://" + defaultImgId;
		}
		// defaultImgId also goes into the display options built for this call.
		imageLoader.displayImage(imgurl, iv, DisplayImageOptionsUnits.getIns().displayImageOptions(defaultImgId));
	}

	/**
	 * Returns the cached Chat for uid, creating one on the shared XMPP connection on the first
	 * request; uid 42, for example, is looked up as 42@ followed by SERVER_HOST.
	 */
	public static Chat getChat(long uid) {
		String client = uid + "@" + XmppUtils.SERVER_HOST;
		Chat chat = null;
		chat = map.get(client);
		if (chat == null) {
			try {
				chat = XmppUtils.getInstance().getConnection().getChatManager().createChat(client, null);
			} catch (XMPPException e1) {
				e1.printStackTrace();
			}
			// Caches the result under the same address key used for the lookup.
			map.put(client, chat);
		}
		return chat;
	}

	/**
	 * Receives map SDK status callbacks and shows a long toast through the application context for
	 * the codes it handles; other codes are ignored.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Code 2 shows the network-error message and code 3 the search-condition message.
			if (iError == 2) {
				Toast.makeText(MyApplication.getIns().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(MyApplication.getIns().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Only 300 is handled; it asks for a correct authorisation key.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(MyApplication.getIns().getApplicationContext(), "请输入正确的授权Key！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/** 移除与聊天相关的所有页面 */
	public void removeChatActivity() {
		// Walks the list by index so entries can be removed during the loop.
		for (int i = 0; i < exitActivityTask.size(); i++) {
			if (exitActivityTask.get(i) instanceof ChatActivity) {
				exitActivityTask.get(i).finish();
				exitActivityTask.remove(i);
				// Steps back because remove shifts the next entry into index i; with [Chat, Chat,
				// Main] both chat pages are finished and only Main remains.
				i--;
			}
		}
	}

	/** 除去登录页面外移除全部界面 */
	public void removeOtherActivity() {
		// Keeps every LoginAccountActivity and finishes and removes all other registered
		// activities.
		for (int i = 0; i < exitActivityTask.size(); i++) {
			if (!(exitActivityTask.get(i) instanceof LoginAccountActivity)) {
				exitActivityTask.get(i).finish();
				exitActivityTask.remove(i);
				// Same index correction as in removeChatActivity, so adjacent matches are not
				// skipped.
				i--;
			}
		}
	}
}
