/*
 * Base screen for the whole app. onCreate registers the activity with the application and records
 * it as the newest instance. It then reloads the logged-in user from preferences if none is loaded
 * or the id differs from UserInfo.uid, and only after that calls initView. onStart, onStop and
 * onDestroy forward to abstract hooks, so subclasses fill in only those hooks. Static fields hold
 * state shared by all screens: the current user, the newest screen, the search mode and the last
 * coordinates. Helpers cover toasts, inflation, screen width, image cache clearing, SD-card
 * bitmaps, a background user lookup that replies through the caller's Handler, starting the push
 * and chat services, and shutdown.
 */
package com.melvania.zz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.openfire.XmppService;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.SharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * 所有页面的基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/** 当前登录用户 */
	public static UserInfo userInfo;
	/** 最近创建的页面 */
	public static BaseActivity instance;
	/** searchFriends按uid查找(true)还是按追追号查找(false) */
	public static boolean flaguid = false;
	/** 当前位置的经纬度 */
	public static double latitude;
	public static double longitude;

	/**
	 * Created while the activity is constructed, which happens on the main thread, so it is bound
	 * to the main looper and subclasses can post UI work to it.
	 */
	protected Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the removal from exitActivityTask in onDestroy, so the application's list
		// holds only activities that have not been destroyed.
		MyApplication.getIns().addActivity(this);
		instance = this;
		// 未加载或已换了登录用户时从本地读取
		if (userInfo == null || userInfo.getId() != UserInfo.uid) {
			userInfo = SharePreferenceUtil.getUser(this);
		}
		// Runs after userInfo is settled, so subclasses can read the current user while they build
		// their views.
		initView(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		beforeEveryVisable();
	}

	@Override
	protected void onStop() {
		super.onStop();
		afterEveryInVisable();
	}

	@Override
	protected void onDestroy() {
		// The subclass hook runs before deregistration and super.onDestroy, so it still sees a
		// fully live activity.
		beforeDestory();
		MyApplication.getIns().exitActivityTask.remove(this);
		super.onDestroy();
	}

	/** 初始化页面 */
	protected abstract void initView(Bundle savedInstanceState);

	/** 每次页面可见前 */
	protected abstract void beforeEveryVisable();

	/** 每次页面不可见后 */
	protected abstract void afterEveryInVisable();

	/** 页面销毁前 */
	protected abstract void beforeDestory();

	/** 异步任务的结果 */
	public abstract void executeTaskResult(BaseTask task, Object data);

	@Override
	public void onClick(View v) {
	}

	/** 清除缓存: 图片的内存缓存和磁盘缓存 */
	public void cleanAllTask() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public void showToastInfo(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** 加载布局 */
	public View createView(int layoutResId) {
		return getLayoutInflater().inflate(layoutResId, null);
	}

	/** 屏幕宽度(px) */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 查找单个用户, 成功后发送505消息(obj为UserInfo)
	 * flaguid为true时按用户id查找, 否则按追追号查找
	 */
	public void searchFriends(final Context context, final Handler handler, final String uid) {
		// flaguid is read once on the calling thread, so changing it while the request runs does
		// not switch the endpoint or the parameter name.
		final boolean byUid = flaguid;
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject paramsKey = new JSONObject();
					String urlPath;
					if (byUid) {
						// A uid that is not numeric throws NumberFormatException. The catch below
						// only prints it, so the handler gets neither a 505 message nor a toast.
						paramsKey.put("uid", Long.valueOf(uid));
						urlPath = Constants.BASE_API1 + "/friend/getFriendInfo.do?";
					} else {
						paramsKey.put("account", uid);
						urlPath = Constants.BASE_API1 + "/friend/searchUser.do?";
					}
					paramsKey.put("token", UserInfo.token);
					// The JSON text is appended directly after the "?", so uid 12 gives a URL
					// ending in getFriendInfo.do?{"uid":12,"token":...}.
					String params = String.valueOf(paramsKey);
					HttpConnection http = new HttpConnection(urlPath + params, Request_TYPE.POST, context);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					// Codes "0" and "2" both carry a userInfo payload, and both reach the caller
					// as a 505 message. "606" maps to the timeout toast and every other code maps
					// to the generic failure toast.
					if ("0".equals(success) || "2".equals(success)) {// 2:已是好友
						Gson gson = new Gson();
						UserInfo user = gson.fromJson(jsonObject.getString("userInfo"), UserInfo.class);
						if (user != null) {
							handler.sendMessage(handler.obtainMessage(505, user));
						} else {
							showToast(context, handler, "用户不存在");
						}
					} else if ("606".equals(success)) {
						showToast(context, handler, "网络连接超时");
					} else {
						showToast(context, handler, "获取用户信息失败");
					}
				} catch (Exception e) {
					// Network, JSON and parsing failures all end here, with no message or toast
					// for the caller.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 在handler所在线程提示 */
	private static void showToast(final Context context, Handler handler, final String msg) {
		// Called from the worker thread, so the toast is posted to run on the handler's thread
		// instead.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 获取本地经纬度, 暂由调用者传入固定值 */
	public void getLocation(double lat, double lng) {
		// Only stores the two values; the coordinates are not looked up anywhere in this method.
		latitude = lat;
		longitude = lng;
	}

	/**
	 * 读取SD卡上的图片
	 * @param dirName 先建立的目录, 如"/ZhuiZhui"
	 * @param path 图片所在目录, 如"/ZhuiZhui/"
	 * @param pictureName 图片名
	 */
	public Bitmap getBitmap(String dirName, String path, String pictureName) {
		if (FoundSDCard.isSDCardAvailable()) {
			// The directory dirName is created even when nothing is read. Null is returned when
			// the card is unavailable or the file is absent, and decodeFile can also return null
			// for an unreadable image.
			FileUtils.createDirFile(FileUtils.getsdDir() + dirName);
			File file = new File(FileUtils.getsdDir() + path, pictureName);
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return null;
	}

	/** 登录后启动MQTT和openfire服务 */
	public void startService() {
		MqttService.actionStart(this);
		Intent intentService = new Intent(this, XmppService.class);
		// This is the framework's startService(Intent) overload, not a recursive call to this
		// no-argument method.
		startService(intentService);
	}

	/** 结束全部页面并杀掉进程 */
	public void killMyProcess() {
		// doubleExit runs first because killProcess ends the process, and nothing after it
		// executes.
		MyApplication.getIns().doubleExit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 退出软件: 停止服务, 取消通知, 结束进程 */
	public void AppExit() {
		MyApplication.getIns().exit();
	}
}
