/*
 * Logs in to XMPP on its own thread and reports progress through a Handler. The handler gets 0
 * when login starts, then 1 if isShow is set, then a result code. That code is 200 on success,
 * 401, 409 or 502 when the server error carries that code, 404 for other XMPP errors, and 502 for
 * any other exception.
 */
package com.melvania.zz.openfire;

import android.os.Handler;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class XmppRunnable extends Thread {

	private Handler loginHandler;
	private int TYPE = 0;
	private int loginCode = 200;
	public static final int LOGIN = 1000;
	private String[] up;
	private boolean isShow = true;

	/**
	 * Starts the thread itself; up must hold the username at index 0 and the password at index 1.
	 */
	public XmppRunnable(Handler loginHandler, int type, String[] up) {
		this.loginHandler = loginHandler;
		this.TYPE = type;
		this.up = up;
		this.start();
	}

	public XmppRunnable(Handler loginHandler, int type, String[] up, boolean isShow) {
		this.loginHandler = loginHandler;
		this.TYPE = type;
		this.up = up;
		this.isShow = isShow;
		this.start();
	}

	public void run() {

		// Only LOGIN does anything; any other type ends the thread without sending a message.
		switch (TYPE) {
		case LOGIN:// 开启线程登录连接
			loginHandler.sendEmptyMessage(0);// 提示登录中

			String username = up[0];
			String password = up[1];
			XMPPConnection conn=null;
			try {
				// Any open connection is closed before a new one is created and logged into.
				conn = XmppUtils.getInstance().getConnection();
				if(conn != null){
					if(conn.isConnected())
						conn.disconnect();
				}
				XmppUtils.getInstance().createConnection1();
				conn = XmppUtils.getInstance().getConnection();
				
				conn.login(username, password,"wsc");
				conn.getUser();
			} catch (XMPPException e) {
				
				e.printStackTrace();
				if(e.getXMPPError() != null){
					loginCode = e.getXMPPError().getCode();
				}
				// An XMPPException with no error object leaves loginCode at 200, which falls to
				// the default and becomes 404.
				switch (loginCode) {
				case 401:
					loginCode = 401;
					break;
				case 409:
					loginCode = 409;
					break;
				case 502:
					loginCode = 502;
					break;
				default:
					 loginCode = 404;
					break;
				}
				
			} catch (Exception e) {
				loginCode = 502;
			}

			if(isShow)
				loginHandler.sendEmptyMessage(1);// 提示登录结束
			// 返回登录状态
			loginHandler.sendEmptyMessage(loginCode);// 真正发送登录结果

			break;
		}

	}

}
