/*
 * Clears every notification shown through the app's notification manager, which is looked up with
 * the application instance.
 */
package com.melvania.zz.manager;

import com.melvania.zz.config.MyApplication;
import com.melvania.zz.openfire.MyNotificationManager;

/**
 * 通知管理
 */
public class NoticeManager {

	/** 注销时清除本应用在通知栏的全部通知 */
	public static void destroy() {
		MyNotificationManager.getNotificationManager(MyApplication.getIns()).clearNotification();
	}
}
