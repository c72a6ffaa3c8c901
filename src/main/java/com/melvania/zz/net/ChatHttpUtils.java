/*
 * Chat helpers that save a new chat background to the stored user, upload a voice file
 * asynchronously, and send a chat message over XMPP. Message state lives on the InfoMassage
 * object: isSendSuccess becomes 0 after a successful send and 2 after a failed upload. A failed
 * send instead marks the stored row as 2. An uploaded voice message gets its content replaced by
 * the remote path.
 */
package com.melvania.zz.net;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHttpUtils {

	/**
	 * 设置 背景
	 * 
	 * @param bitmap
	 */
	public static void setChatBackground(Context context, String bitmap) {
		// Only the chatBgImg field is copied onto the user read from preferences, so other stored
		// fields stay as they were. Nothing changes when the call returns null.
		UserInfo user = MeDateHttpUtils.chatBgimage(bitmap);
		if (user != null) {
			UserInfo oldUser = SharePreferenceUtil.getUser(context);
			oldUser.setChatBgImg(user.getChatBgImg());
			SharePreferenceUtil.saveUser(context, oldUser);
		}

	}

	/**
	 * 语音上传
	 * 
	 * @param file
	 * @throws ZhuiZhuiException 
	 */
	public static void uploadVoice(String file, final InfoMassage info,
			final BaseAdapter baseAdapter) throws ZhuiZhuiException {
		String uploadUrl = Constants.BASE_API1 + "/file/uploadVoice.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(file));

		HttpUtils http = new HttpUtils();
		// send is asynchronous, so this method returns before the upload ends, and the callbacks
		// below update info later.
		http.send(HttpRequest.HttpMethod.POST, uploadUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						try {
							throw new ZhuiZhuiException("上传失败");
						} catch (ZhuiZhuiException e) {
							e.printStackTrace();
						}
						// The value 2 marks the message as failed; sendPacket writes the same
						// value to the database on an XMPP error.
						info.setIsSendSuccess(2);
						if (baseAdapter != null) {
							baseAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("上传成功");
						JSONArray page;
						String responseText = responseInfo.result;
						try {
							JSONObject json = new JSONObject(String.valueOf(responseText));
							if (!json.isNull("code") && json.getInt("code") == 0) {
								page = json.getJSONArray("remoteFilePathList");
								if (page != null) {
									// Only the first remote path is used. On success the send
									// state and the adapter are left untouched.
									info.setMassageContent(page.getString(0));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 发送消息到服务器
	 * @param msg
	 */
	public static void sendPacket(Context context, InfoMassage msg){
		Message message = new Message(msg.getOtherId() + "@"
				+ XmppUtils.SERVER_HOST, Message.Type.chat);
		// 根据消息类型添加前缀
		String sendmsg = "";
		// The prefix encodes the message kind in the body. For example, type 3 with content
		// "a.amr" becomes "clzz@-sound:a.amr", while types other than 2, 3 and 4 send the content
		// with no prefix.
		switch (msg.getSendType()) {
		case 2:
			sendmsg = "clzz@-image:";
			break;
		case 3:
			sendmsg = "clzz@-sound:";
			break;
		case 4:
			sendmsg = "clzz@-map:";
			break;
		}
		message.setBody(sendmsg + msg.getMassageContent());
		// The current time in milliseconds serves as the packet ID.
		message.setPacketID(System.currentTimeMillis() + "");
		message.setProperty("longitude", 1.417774662688E10);
		message.setProperty("latitude", 1.417774662688E10);
		Chat newchat;
		try {
			newchat = MyApplication.getChat(msg.getOtherId());
			newchat.sendMessage(message);
			// These flags change only on the in-memory message. On failure, the stored row is
			// instead found by the message's time and set to 2.
			msg.setIsSendSuccess(0);
			msg.setIsHaveRead(1);
		} catch (XMPPException e) {
			ChatDBManager.getInstance(context, false).modifyByTime(2, msg.getTime());
			e.printStackTrace();
			
		}
	}
}
