/*
 * Keeps one MQTT connection for the logged-in user and turns incoming pushes into stored messages,
 * broadcasts and UI updates. onStartCommand connects on a new thread. connect closes any old
 * client and builds a new one; if that fails, it schedules a retry on the main handler.
 * connectComplete then subscribes, on another thread, to the user topic and to the stations that
 * accept messages. messageArrived dispatches by topic prefix, and onDestroy clears the shared
 * static client before closing it in the background.
 */
package com.melvania.zz.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvania.zz.MainActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UserApply;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.bean.UserSms;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.StringUtil;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.MatterMsgDBManager;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * MQTT推送服务，连接 tcp://服务器:1883，订阅：
 * user/用户id：好友请求 {"type":1,"applyFriendMsg":UserApply}、好友确认 {"type":2,"addFriendMsg":UserApply}、
 * 打招呼 {"type":3,"userSms":UserSms(带发送者 userInfo)}、互动消息 {"type":4,"headImageUrl":赞或评论的人的头像}；
 * station/群播台id：开启了接收消息的群播台推送的消息 MatterMsg。
 */
public class MqttService extends Service implements MqttCallbackExtended {

	public static final String TAG = "MqttService";
	/**
	 * Plain TCP on port 1883, built from the shared host constant.
	 */
	private static final String SERVER_URI = "tcp://" + Constants.HOST + ":1883";
	public static final String TOPIC_USER = "user/";
	public static final String TOPIC_STATION = "station/";

	/**
	 * Static so that the static addStation and removeStation can reach the live client. It is null
	 * before the first connect, briefly inside connect, and after onDestroy.
	 */
	private static MqttClient client;
	/**
	 * Bound to the main looper, so retries and UI updates posted here run on the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	// 首次连接失败时稍后重连
	private final Runnable retryConnect = new Runnable() {
		@Override
		public void run() {
			// This runs on the main looper, so the blocking connect is handed to a new thread.
			new Thread() {
				@Override
				public void run() {
					connect();
				}
			}.start();
		}
	};

	/** 启动服务，以当前用户连接并订阅 */
	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, MqttService.class));
	}

	/** 停止服务，断开连接 */
	public static void actionStop(Context ctx) {
		ctx.stopService(new Intent(ctx, MqttService.class));
	}

	/** 接收群播台的推送 */
	public static void addStation(Integer unionId) {
		// Reads the field once, so a concurrent onDestroy that sets it to null cannot slip in
		// between the check and the call. When not connected nothing happens, but the next
		// connectComplete still subscribes to the station if its stored isAcceptMessage is 1.
		MqttClient c = client;
		if (c != null && c.isConnected()) {
			try {
				// QoS 1 asks the broker for at-least-once delivery, so the same message can arrive
				// twice.
				c.subscribe(TOPIC_STATION + unionId, 1);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	/** 不再接收群播台的推送 */
	public static void removeStation(Integer unionId) {
		MqttClient c = client;
		if (c != null && c.isConnected()) {
			try {
				// When not connected no unsubscribe is sent; the next full resubscribe leaves the
				// station out only if its stored flag is no longer 1.
				c.unsubscribe(TOPIC_STATION + unionId);
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				connect();
			}
		}.start();
		// START_STICKY asks the system to restart the service if it is killed, which calls
		// onStartCommand again and reconnects.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The pending retry is cancelled first so it cannot open a new connection after destroy.
		mainHandler.removeCallbacks(retryConnect);
		final MqttClient c = client;
		// Cleared before closing so that callbacks and the static helpers see null and stop using
		// it; the close runs on a worker thread because disconnect blocks.
		client = null;
		new Thread() {
			@Override
			public void run() {
				close(c);
			}
		}.start();
		super.onDestroy();
	}

	// 断开旧连接，以当前用户重新连接；连上后在 connectComplete 里订阅
	private synchronized void connect() {
		// Drops any queued retry, since this attempt replaces it.
		mainHandler.removeCallbacks(retryConnect);
		MqttClient old = client;
		client = null;
		close(old);
		try {
			// 客户端id: zz用户id_随机串，服务器日志里看得出是谁
			String clientId = "zz" + UserInfo.uid + "_" + Long.toString(System.nanoTime(), 36);
			MqttClient c = new MqttClient(SERVER_URI, clientId, new MemoryPersistence());
			c.setCallback(this);
			MqttConnectOptions options = new MqttConnectOptions();
			// With a clean session the broker keeps no subscriptions between connections, which is
			// why connectComplete subscribes again after every connect and reconnect.
			options.setCleanSession(true);
			// Automatic reconnect handles drops after a successful connect; only a failed connect
			// goes through retryConnect.
			options.setAutomaticReconnect(true);
			// Assigned before connect, so connectComplete, which may fire before connect returns,
			// already finds the client.
			client = c;
			c.connect(options);
		} catch (MqttException e) {
			Logger.LogShow(TAG, "连接失败 " + e);
			// Waits the library's default keep-alive interval, converted from seconds to
			// milliseconds; for example, 60 s becomes 60000 ms.
			mainHandler.postDelayed(retryConnect, MqttConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT * 1000L);
		}
	}

	/**
	 * Accepts null. It disconnects only when connected, and close always follows so the client's
	 * resources are released; errors are only printed.
	 */
	private static void close(MqttClient c) {
		if (c == null) {
			return;
		}
		try {
			if (c.isConnected()) {
				c.disconnect();
			}
			c.close();
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	// 订阅自己的主题和开启了接收消息的群播台
	private void subscribeAll(MqttClient c) throws MqttException {
		// Example: uid 7 with station 3 accepting and station 5 not gives user/7 and station/3,
		// both at QoS 1, sent in a single subscribe call.
		List<String> topics = new ArrayList<String>();
		topics.add(TOPIC_USER + UserInfo.uid);
		for (UnionDetail detail : UnionDetailDBManager.getInstance(getApplicationContext(), false).getUnionDetailList()) {
			if (detail.getIsAcceptMessage() == 1) {
				topics.add(TOPIC_STATION + detail.getId());
			}
		}
		int[] qos = new int[topics.size()];
		for (int i = 0; i < qos.length; i++) {
			qos[i] = 1;
		}
		c.subscribe(topics.toArray(new String[topics.size()]), qos);
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		// Reads the current field; if onDestroy has already cleared it, the resubscribe is
		// skipped.
		final MqttClient c = client;
		if (c == null) {
			return;
		}
		// 连上（含自动重连）后重新订阅；不能在回调线程里等待订阅完成
		new Thread() {
			@Override
			public void run() {
				try {
					subscribeAll(c);
				} catch (MqttException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Only logged, since automatic reconnect restores the link and connectComplete then
		// resubscribes.
		Logger.LogShow(TAG, "连接断开，自动重连 " + cause);
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		// 这里抛出异常会断开连接，出错只记录
		try {
			// The payload bytes are decoded as UTF-8; topics that match neither prefix are
			// ignored.
			String payload = new String(message.getPayload(), "UTF-8");
			if (topic.startsWith(TOPIC_STATION)) {
				receiveMatterMsg(payload);
			} else if (topic.startsWith(TOPIC_USER)) {
				receiveUserMsg(payload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty because this service only subscribes and never publishes.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	// 群播台消息：存库，会话列表加一条，刷新界面，通知栏提示
	private void receiveMatterMsg(String payload) {
		Context context = getApplicationContext();
		// A malformed payload throws here and is caught in messageArrived, so nothing gets stored.
		final MatterMsg matterMsg = new Gson().fromJson(payload, MatterMsg.class);
		// The message is stored and the conversation row updated before the refresh broadcast, so
		// receivers that read the database see the new data.
		MatterMsgDBManager.getIns().insertMatterMsg(context, matterMsg);
		InfoMassage info = MatterMsg.MatterMsg2InfoMassage(context, matterMsg);
		ChatDBManager.getInstance(context, false).saveOrUpdateMatterMsg(info);

		Intent intent = new Intent("myui_refush");
		intent.putExtra("is_refush", true);
		context.sendBroadcast(intent);
		// 正在看该群播台消息时刷新列表
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Posted to the main thread because the callback thread is not the UI thread.
				MatterMsgDBManager.getIns().Notify();
			}
		});

		// When the title is empty, the HTML content converted to text is used instead; the
		// notification shows the nickname, a colon and that text.
		if (MainActivity.instance != null) {
			String text = TextUtils.isEmpty(matterMsg.getTitle()) ? StringUtil.Html2Text(matterMsg.getContent()) : matterMsg.getTitle();
			MainActivity.instance.setMsgNotification(info.getUserNickName() + ":" + text);
		}
	}

	// 好友请求(type 1)、好友确认(type 2)：交给 MainActivity 的广播接收者计数；打招呼(type 3)进会话列表；
	// 互动消息(type 4)：互动圈标签和互动圈顶部的新消息数加一
	private void receiveUserMsg(String payload) throws Exception {
		JSONObject json = new JSONObject(payload);
		// A missing or non-numeric type throws, and messageArrived logs it and drops the message.
		int type = json.getInt("type");
		if (type == 3) {
			receiveUserSms(json.getString("userSms"));
			return;
		}
		if (type == 4) {
			// optString gives an empty string when the key is missing, so the counters still go
			// up.
			final String headImageUrl = json.optString("headImageUrl");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (MainActivity.instance != null) {
						MainActivity.setHudong_Msg_Count(MainActivity.instance, true);
						MainActivityCircle.setGroupNewsMessageCount(MainActivity.instance, headImageUrl, true);
					}
				}
			});
			return;
		}
		// Every type other than 3 or 4 lands here: only 1 reads applyFriendMsg, and any other
		// value, 2 included, reads addFriendMsg.
		String key = type == 1 ? "applyFriendMsg" : "addFriendMsg";
		UserApply userApply = new Gson().fromJson(json.getString(key), UserApply.class);
		Intent intent = new Intent("com.chen.myReceiver");
		intent.putExtra("type", type);
		intent.putExtra(key, userApply);
		getApplicationContext().sendBroadcast(intent);
	}

	// 附近的人、摇到的人打招呼：会话列表加一条类型4("[附近的人]")，点开是打招呼的人的资料，刷新界面
	private void receiveUserSms(String payload) {
		Context context = getApplicationContext();
		UserSms sms = new Gson().fromJson(payload, UserSms.class);
		InfoMassage info = new InfoMassage();
		info.setType(4);
		info.setSendType(1);
		// The whole greeting JSON is kept as the content, so the sender's details stay available
		// when the item is opened.
		info.setMassageContent(payload);
		info.setTime(System.currentTimeMillis());
		// The owner is the current user taken from the static uid, and the other party is the
		// sender.
		info.setUserId(UserInfo.uid);
		info.setOtherId(sms.getSendUid());
		info.setUserNickName(sms.getUserInfo().getNickName());
		info.setHeadImageUrl(sms.getUserInfo().getHeadImageUrl());
		info.setIs_last(0);
		info.setIsHaveRead(1);
		info.setIsSendSuccess(0);
		info.setIsComMeg(true);
		ChatDBManager.getInstance(context, false).saveOrUpdateUserSms(info);

		Intent intent = new Intent("myui_refush");
		intent.putExtra("is_refush", true);
		context.sendBroadcast(intent);
	}
}
