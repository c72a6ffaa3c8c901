/*
 * Posts a single status-bar notification under id 1, for an incoming chat message or for the
 * logged-in-elsewhere notice, unless MyApplication.isAtChatActivity is set. show() clears every
 * existing notification, builds a new Notification, and reads the do-not-disturb setting to decide
 * whether sound, vibration and the ongoing and auto-cancel flags apply. It then turns the message
 * into a one-line preview and calls startActivity, which attaches the click intent and posts. The
 * notificationManager, messageNotification and clazz fields carry state between these steps, so
 * startActivity depends on show() having run first.
 */
package com.melvania.zz.openfire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.baidu.BaiduData;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.bean.ShareNewsChatBean;
import com.melvania.zz.bean.UnionCard;
import com.melvania.zz.bean.UserSms;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuizhuiview.db.SettingMessageTips;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.Calendar;
import java.util.List;

/**
 * @FileName:com.melvania.zz.openfire.MyNotificationManager回话的系统消息通知
 */

public class MyNotificationManager {
	private PendingIntent messagePendingIntent = null;// 通知点击后的意图
	private static MyNotificationManager manager = null;

	private NotificationManager notificationManager;// 消息通知
	private Notification messageNotification;// 消息通知
	private Context context;
	private static final int NotificationID = 1;
	/**
	 * Activity opened on tap; show() sets it to ChatActivity for chat messages and startActivity
	 * resets it to MainActivity when no bundle is given, and it keeps its last value between
	 * calls.
	 */
	private Class clazz;

	private MyNotificationManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns the shared instance; only the context from the first call is kept, later arguments
	 * are ignored.
	 */
	public static MyNotificationManager getNotificationManager(Context context) {
		if (manager == null)
			manager = new MyNotificationManager(context);
		return manager;
	}

	/**
	 * 显示
	 * 
	 * @param object
	 */
	public void show(Object object) {

		if (!MyApplication.isAtChatActivity)
		{

			// Clears the bar even when the message below is later dropped because of the sender's
			// notify setting.
			clearNotification();

			messageNotification = new Notification();

			messageNotification.icon = R.drawable.icon_b;

			// Stays false for any status other than the three handled below, so an unset value
			// also leaves the notification without sound, vibration or the initManager flags.
			boolean messageTips = false;
			SettingMessageTips messageTip = new SettingMessageTips(context,
					Constants.zhuizhui_path);
			String status = messageTip.getFunction_Message_Dnd(context);

			if ("all_day".equals(status)) {
				messageTips = false;

			} else if ("at_night".equals(status)) {

				Calendar calendar = Calendar.getInstance();
				int time = calendar.get(Calendar.HOUR_OF_DAY);
				// Quiet hours run from 22:00 to 07:59; hour 23 or hour 7 gives false, hour 8 gives
				// true.
				if (time >= 22 || time < 8) {
					messageTips = false;
				} else {
					messageTips = true;
				}
		
			} else if ("close".equals(status)) {
				messageTips = true;
			}

			if (messageTips) {
				// When the receive-message setting is true, sound and vibration are both skipped,
				// but the flags from initManager still apply.
				if (!messageTip.getReceiveMsg(context)) {
					if (!messageTip.getSound(context)) {// 指定关闭声音则不响
						showSound();
					}
					if (!messageTip.getVibrations(context)) {// 指定关闭震动则不震动
						showVibrations();
					}
				}
				initManager();
			}

			if (object instanceof InfoMassage) {
				InfoMassage infoMsg = (InfoMassage) object;
				// 是否消息提示
				if (UserInfoDBManager.getInstance(context,false).getUserInfo((infoMsg.getOtherId())).getNewMessageNotify()==1) {
			
					// A stored value of 1 for this sender means no notification; returning here
					// leaves the bar that was just cleared empty.
					return;
				}
				clazz = ChatActivity.class;
				// These green LED values replace the blue ones set by initManager, because they
				// are assigned after it.
				messageNotification.ledARGB = Color.GREEN;
				messageNotification.ledOnMS = 300;
				messageNotification.ledOffMS = 1000;
				messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
				messageNotification.defaults |= Notification.DEFAULT_LIGHTS;
	             notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Bundle bundle = new Bundle();
				// The full message goes into the click intent's extras under the key info_msg.
				bundle.putSerializable("info_msg", infoMsg);
				String cont = "";
				// sendType picks the preview: 1 is text (for types 3 and 4 the body is JSON parsed
				// with Gson to take its content), 2 to 6 become bracketed labels, and any other
				// value leaves an empty preview.
				switch (infoMsg.getSendType()) {
				case 1:
					if (infoMsg.getType() == 3) {
						com.google.gson.Gson gson = new com.google.gson.Gson();
						MatterMsg matterMsg = gson.fromJson(
								infoMsg.getMassageContent(), MatterMsg.class);
						cont = matterMsg.getContent();
					} else if (infoMsg.getType() == 4) {
						com.google.gson.Gson gson = new com.google.gson.Gson();
						UserSms matterMsg = gson.fromJson(
								infoMsg.getMassageContent(), UserSms.class);
						cont = matterMsg.getContent();
					} else {
						cont = infoMsg.getMassageContent();
					}
					break;
				case 2:
					cont = "  [图片] ";
					break;
				case 3:
					cont = "  [语音] ";
					break;
				case 4:
					BaiduData mbaidumap = new BaiduData(
							infoMsg.getMassageContent());
					String address = mbaidumap.getCurrentAddress();
					// Long addresses keep the first 3 and last 7 characters; a 15-character
					// address becomes 3 + "..." + 7 = 13 characters, while 10 or fewer are shown
					// whole.
					if (address.length() > 10) {
						String first = address.substring(0, 3);

						String last = address.substring(address.length() - 7);

						address = first + "..." + last;

						cont = "  [位置]" + address;
					} else {

						cont = "  [位置]" + address;
					}

					break;
				case 5:
					ShareNewsChatBean obj = ShareNewsChatBean
							.getShareNews(infoMsg.getMassageContent());

					cont = "  [链接]" + obj.getContent();

					break;
				case 6:
					UnionCard card = new UnionCard(infoMsg.getMassageContent());
					System.out.println(infoMsg.getMassageContent());
					System.out.println(card);
					cont = " [群名片]" + card.getName();
					break;
				default:
					break;

				}
				startActivity(bundle, infoMsg.getUserNickName(), cont);

			} else if (object instanceof String) {
				String string = (String) object;
				// Only this exact text produces a notification; any other string posts nothing.
				if ("您的账号在其他设备登陆，请重新登录".equals(string)) {
					messageNotification.ledARGB = Color.GREEN;
					messageNotification.ledOnMS = 300;
					messageNotification.ledOffMS = 1000;
					messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
					messageNotification.defaults |= Notification.DEFAULT_LIGHTS;
		            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					// With a null bundle the click opens MainActivity.
					startActivity(null, "追追", string);
				}

			}

		}
	}

	/**
	 * Stores the system NotificationManager in the shared field, which later steps of show()
	 * reuse, and cancels all notifications this app has posted.
	 */
	public void clearNotification() {
		
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	private void showSound() {
		messageNotification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/2131034114");
	}

	private void showVibrations() {
		messageNotification.defaults |= Notification.DEFAULT_VIBRATE;
	}

	private void initManager() {
	
		// Called only when alerts are allowed: the ongoing flag keeps the entry from being swiped
		// away, and auto-cancel removes it once tapped.
		messageNotification.flags |= Notification.FLAG_ONGOING_EVENT;// 作为正在进行的事件显示
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		messageNotification.defaults |= Notification.DEFAULT_LIGHTS;// 是否显示灯光
		messageNotification.ledARGB = Color.BLUE;// 显示灯光的颜色
		messageNotification.ledOffMS = 600;// 消失的时间
		messageNotification.ledOnMS = 100;// 显示的时间
		messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;// 显示灯光
	}

	/* 通知栏点击事件 */
	private void startActivity(Bundle bundle, String title, String content) {
		// A null bundle always means MainActivity, even if an earlier call set clazz to
		// ChatActivity.
		if (clazz == null || bundle == null)
			clazz = MainActivity.class;
		Intent intent = new Intent(context, clazz);
		if (bundle != null)
			intent.putExtras(bundle);

		// Removing the previous entry first leaves at most one notification under id 1.
		notificationManager.cancel(NotificationID);
		if (messagePendingIntent != null)
			messagePendingIntent = null;
		messagePendingIntent = PendingIntent.getActivity(context, 0, intent,
				0x10000000);

		CharSequence contentTitle = title;
		
		// 将表情编码替换为文字提示
		List<String> expList = FoundCircleHttpUtils.Rexp(content, "\\\\\\\\[Uu]{1}[\\d]{3}[0-9a-zA-Z]{1}[0-9A-F]{0,4}");
		// Each match Rexp returns for this pattern (two backslashes, U or u, three digits, one
		// letter or digit, up to four uppercase hex digits) becomes a text placeholder, so the
		// preview shows no raw codes.
		for (String exp : expList) {
	
			content = content.replace(exp,  "[表情]");
		}
		CharSequence contentText =content;

		// Fills in the title, text and click intent of the Notification, which is then posted
		// under the fixed id.
		messageNotification.setLatestEventInfo(context, contentTitle,
				contentText, messagePendingIntent);

		notificationManager.notify(NotificationID, messageNotification);
	}

}
