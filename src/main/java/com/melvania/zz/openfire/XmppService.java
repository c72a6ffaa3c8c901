/*
 * Keeps an XMPP session running for the app as an Android service. On creation it takes the shared
 * connection from XmppUtils, drains stored offline messages, announces the user as available, and
 * registers chat, roster and connection listeners. Every incoming message, whether live, offline
 * or fetched after a reconnect, goes through the static dealMsg, which dedups by packet ID, saves
 * it through ChatDBManager, may raise a notification and broadcasts UI refresh intents. New roster
 * entries are auto-accepted and filed into a Friends group by createEntry, while the handler
 * carries reconnect and login-failure work from listener callbacks back to the service.
 */
package com.melvania.zz.openfire;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.StringUtil;
import com.melvania.zz.zhuichatactivity.ChatGroupActivity;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.OfflineMessageManager;

public class XmppService extends Service {

    /**
     * Set once in onCreate and used by the handler, the listeners, createEntry and onDestroy, so
     * all of them act on the same session.
     */
    XMPPConnection connection;

    public static final String TAG = "XmppService";
    /**
     * Kept as a field so onDestroy can remove the very instance that onCreate registered.
     */
    private MyChatManagerListener chatListener = new MyChatManagerListener();
    private AlarmManager pingAlarmManager = null;
    private PendingIntent pi = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Reads the connection afresh from XmppUtils rather than using the field, so each
            // start command re-announces availability on whatever connection is current.
            XMPPConnection connection = XmppUtils.getInstance().getConnection();
            if ((connection != null) && (connection.isConnected())) {
                Presence response3 = new Presence(Presence.Type.available);
                connection.sendPacket(response3);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 3 is posted when onCreate fails with an XMPPException, and message 1 is
            // posted by the connection listener after a successful reconnect.
            switch (msg.what) {
                case 3:
                    Toast.makeText(XmppService.this, "登陆超时或者账号被踢出，请重新登陆",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(XmppService.this, "已成功连接上聊天服务器",
                            Toast.LENGTH_SHORT).show();
                    // The user is marked unavailable while stored offline messages are fetched,
                    // handled and deleted, and is only marked available again once they are
                    // processed.
                    Presence presence = new Presence(Presence.Type.unavailable); // 离线
                    connection.sendPacket(presence);

                    try {
                        if (connection != null) {
                            OfflineMessageManager offlineManager = new OfflineMessageManager(
                                    connection);
                            Iterator<org.jivesoftware.smack.packet.Message> it = offlineManager
                                    .getMessages();
                            while (it.hasNext()) {
                                org.jivesoftware.smack.packet.Message message = it.next();
                                XmppService.dealMsg(XmppService.this, message);
                            }
                            // Deleting after the loop means a failure partway through leaves the
                            // remaining messages on the server for the next attempt.
                            offlineManager.deleteMessages();
                        }
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }

                    presence = new Presence(Presence.Type.available); // 在线
                    connection.sendPacket(presence);

                    System.out.println("currentUser------>"
                            + connection.getUser());
                    break;
            }
            ;
        }
    };

    // 创建服务的时候实时更改在线状态
    @Override
    public void onCreate() {
        try {
            // Everything below depends on this connection; if it is null, no listeners are
            // registered and the service only logs its creation.
            connection = XmppUtils.getInstance().getConnection();
            if ((connection != null)) {
                ChatGroupActivity.addInvitationListener(this);
                OfflineMessageManager offlineManager = new OfflineMessageManager(
                        connection);
                Iterator<org.jivesoftware.smack.packet.Message> it = offlineManager
                        .getMessages();
                while (it.hasNext()) {
                    org.jivesoftware.smack.packet.Message message = it.next();
                    // Offline messages go through the same dealMsg path as live chats, so
                    // packet-ID dedup prevents a message from being stored twice if it also
                    // arrives live.
                    XmppService.dealMsg(this, message);
                }
                offlineManager.deleteMessages();
                Presence presence = new Presence(Presence.Type.available); // 在线
                connection.sendPacket(presence);
            }
        } catch (XMPPException e1) {
            // Any failure while draining offline messages is reported to the user as a login
            // timeout or kicked account through the handler's case 3.
            mHandler.sendEmptyMessage(3);
        }
        try {
            if (connection != null) {
                Presence presence = new Presence(Presence.Type.available); // 在线
                connection.sendPacket(presence);
                ChatManager chatManager = connection.getChatManager();
                // Every chat created afterwards, whether opened locally or by a remote user, gets
                // a message listener from MyChatManagerListener.
                chatManager.addChatListener(chatListener);
                connection.getRoster().addRosterListener(new RosterListener() {
                    @Override
                    public void presenceChanged(Presence presence) {
                        Logger.LogShow("presenceChanged" + "  username = "
                                + Utils.getJidToUsername(presence.getFrom())
                                + " ,在线状态 = " + presence.getMode());

                    }

                    @Override
                    public void entriesUpdated(Collection<String> addresses) {
                        for (String add : addresses) {
                            Logger.LogShow(" updaye = " + add);
                        }
                    }

                    @Override
                    public void entriesDeleted(Collection<String> addresses) {
                        for (String add : addresses) {
                            Logger.LogShow(" del = " + add);
                        }
                    }

                    @Override
                    public void entriesAdded(Collection<String> addresses) {
                        // Each added address is accepted without a prompt: a subscribed presence
                        // in chat mode is sent back, then the contact is written into the Friends
                        // group.
                        for (String add : addresses) {
                            Logger.LogShow(" add = " + add);
                            /** **********同意好友的请求************** */
                            Presence response = new Presence(
                                    Presence.Type.subscribed);
							/* 开动返回号码给别人发送反馈信息 */
                            response.setTo(add);
                            /* 设置为聊天状态 */
                            response.setMode(Presence.Mode.chat);
                            connection.sendPacket(response);
                            String[] groupName = {"Friends"};
                            try {
                                createEntry(add, Utils.getJidToUsername(add) + "", groupName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connection listener is attached only if the session is connected at creation time.
        if (connection != null && connection.isConnected()) {
            connection.addConnectionListener(new ConnectionListener() {
                public void connectionClosedOnError(Exception e) {
                    System.out.println("connectionClosedOnError");
                    // After an error close the shared connection is handed to XmppUtils.close; a
                    // later successful reconnect is routed to the handler's case 1.
                    XmppUtils.close();
                }

                public void connectionClosed() {
                    System.out.println("connectionClosed");
                }

                public void reconnectingIn(int seconds) {
                    System.out.println("正在重连(" + seconds + ")");
                }

                public void reconnectionSuccessful() {
                    System.out.println("reconnectionSuccessful");
                    mHandler.sendEmptyMessage(1);
                }

                public void reconnectionFailed(Exception e) {
                    System.out.println("reconnectionFailed");
                }
            });
        }
        System.out.println("XmppService oncreate---------------------------------");

    }

    /**
     * Attaches one message listener per chat, and that listener forwards every message to dealMsg
     * with the service as its context.
     */
    class MyChatManagerListener implements ChatManagerListener {
        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally) {
            chat.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Chat chat,
                                           org.jivesoftware.smack.packet.Message msg) {
                    System.out.println(msg.toXML());
                    XmppService.dealMsg(XmppService.this, msg);
                }
            });
        }
    }

    /**
     * Codes stored through InfoMassage.setSendType; dealMsg chooses one per message from markers
     * in the body or, for group chats, from URL file extensions.
     */
    public static final int SEND_TYPE_TXT = 1;
    public static final int SEND_TYPE_IMG = 2;
    public static final int SEND_TYPE_VOICE = 3;
    public static final int SEND_TYPE_LOCATION = 4;
    public static final int SEND_TYPE_MYCOLLECT = 5;
    public static final int SEND_TYPE_CODE = 6;
    public static final int SEND_TYPE_FIRST = 7;//第一次打招呼

    /**
     * 处理接收到的消息
     */
    public static void dealMsg(Context mContext, org.jivesoftware.smack.packet.Message msg) {
        // Messages without a sender are dropped before any parsing or database access.
        if (msg.getFrom() == null) {
            return;
        }
        Intent intent;
        System.out.println(msg.toXML());
        String idStr = msg.getPacketID();
        Long longId;
        Double longitude, latitude;
        try {
            // The packet ID must be numeric because it serves both as the message time and as the
            // dedup key; a non-numeric ID or non-numeric coordinates make dealMsg return without
            // storing anything.
            longId = Long.parseLong(idStr);
            Object valuePro = msg.getProperty("longitude");
            Object valuePro1 = msg.getProperty("latitude");
            // A missing coordinate property defaults to "0", so a message without location parses
            // to 0.0 rather than failing.
            longitude = Double.parseDouble(valuePro == null ? "0" : valuePro.toString());
            latitude = Double.parseDouble(valuePro1 == null ? "0" : valuePro1.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // A packet ID that is already stored is never inserted again; if such a repeat has no
        // body, it is treated as a read acknowledgement: the stored message is marked read and the
        // chat screen for that sender is told to refresh.
        if (ChatDBManager.getInstance(mContext, false).isExit(longId)) {
            System.out.println(msg.getBody() + "-------");
            if (msg.getBody() == null) {
                ChatDBManager.getInstance(mContext, false).modifyIsHaveReadByTime(longId);
                Long uid = com.melvania.zz.openfire.Utils.getJidToUsername(msg.getFrom());
                System.out.println(uid);
                intent = new Intent();
                intent.setAction("msg_userinfo_in");// 通知更新聊天界面
                intent.putExtra("chat_uid", uid);
                mContext.sendBroadcast(intent);
            }
            return;
        } else if (msg.getBody() == null) {
            return;
        }
        InfoMassage infoMassage;
        if (org.jivesoftware.smack.packet.Message.Type.chat.equals(msg.getType())) {
            // 通知更新聊天界面
            intent = new Intent();
            intent.setAction("msg_userinfo_in");

            infoMassage = new InfoMassage();
            Long uid = com.melvania.zz.openfire.Utils.getJidToUsername(msg.getFrom());
            System.out.println("uid----->" + uid);
            String result = msg.getBody();
            result.contains(".");
            infoMassage.setMassageContent(result);

            // The markers are tested in this order and the first match wins, so a body containing
            // both an image and a map marker is stored as an image.
            if (result.contains("clzz@-image:")) {
                infoMassage.setSendType(SEND_TYPE_IMG);
            } else if (result.contains("clzz@-map")) {
                infoMassage.setSendType(SEND_TYPE_LOCATION);
            } else if (result.contains("clzz@-sound:")) {
                infoMassage.setSendType(SEND_TYPE_VOICE);
            } else if (result.contains("clzz@-code")) {
                infoMassage.setSendType(SEND_TYPE_CODE);
            } else if (result.contains("clzz@-shareNews")) {
                infoMassage.setSendType(SEND_TYPE_MYCOLLECT);
            } else if (result.contains("clzz@-sayToFriend:")) {
                infoMassage.setSendType(SEND_TYPE_FIRST);
                // Drops the 18-character prefix, so "clzz@-sayToFriend:hi" is stored as "hi"; this
                // assumes the marker is at the start of the body.
                infoMassage.setMassageContent(result.substring(18));
            } else {
                infoMassage.setSendType(SEND_TYPE_TXT);
            }
            infoMassage.setType(1);
            infoMassage.setUserId(UserInfo.uid);
            infoMassage.setTime(longId);
            infoMassage.setIs_last(0);
            infoMassage.setIsHaveRead(1);
            infoMassage.setIsSendSuccess(0);
            infoMassage.setIsComMeg(true);
            infoMassage.setOtherId(uid);
            infoMassage.setDistanse(StringUtil.getDistatce(mContext, latitude, longitude));
            UserInfo userInfo = UserInfoDBManager.getInstance(mContext.getApplicationContext(), true)
                    .getUserInfo(uid);
            // Chat messages from senders missing from the local user table, or whose local status
            // is 1, are dropped before storage, notification and both broadcasts.
            if (userInfo == null || (userInfo.getLocalstatus() == 1)) {
                return;
            } else {
                infoMassage.setUserNickName(userInfo.getNickName() == null ? userInfo.getRemark() : userInfo.getNickName());
                infoMassage.setHeadImageUrl(userInfo.getHeadImageUrl());
            }
            // The insert list is saved only when the insert reports a positive result.
            if (ChatDBManager.getInstance(mContext.getApplicationContext(), false).inserChatDB(infoMassage, uid) > 0) {
                ChatDBManager.saveINSERLIST(mContext.getApplicationContext(),
                        UserInfo.uid);
            }
            // A notification is shown unless the user is already in the chat screen with this same
            // sender.
            if (!MyApplication.isAtChatActivity || MyApplication.otherUid != uid.longValue()) {
                MyNotificationManager.getNotificationManager(mContext).show(infoMassage);
            }
            intent.putExtra("chat_uid", uid);
            Logger.LogShow("getBody = " + msg.getBody() + "from--" + msg.getFrom() + "-to-" + msg.getTo());
            mContext.sendBroadcast(intent);
        } else if (org.jivesoftware.smack.packet.Message.Type.groupchat.equals(msg.getType())) {
            // 通知更新聊天界面
            intent = new Intent();
            intent.setAction("groupchat_in");

            infoMassage = new InfoMassage();
            String jidString = msg.getFrom();
            Long uid = Utils.getJidToUsername(jidString);
            String result = msg.getBody();
            infoMassage.setMassageContent(result);

            // Only bodies that look like http, https or ftp URLs are checked for media types; any
            // other group body is plain text.
            String pattern = "^(http|ftp|https)://(www.)?.+.*.+[.{1}]?$";
            String img_voce = result.substring(result.lastIndexOf(".") + 1);
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(result);
            if (m.matches()) {
                infoMassage.setSendType(SEND_TYPE_TXT);
                String patternimg = "^(jpeg|JPEG|GIF|gif|bmp|BMP|jpg|JPG|PNG|png){1}$";
                String patternvoice = "^(WAV|MP3|AMR|RAW|PCM|pcm|raw|amr|mp3|wav){1}$";
                // Group location bodies use the "clzz@-map: " marker, which includes a space,
                // unlike the chat branch.
                if (result.contains("clzz@-map: ")) {
                    infoMassage.setSendType(SEND_TYPE_LOCATION);
                } else {
                    Pattern pimg = Pattern.compile(patternimg);
                    Matcher mimg = pimg.matcher(img_voce);
                    if (mimg.matches()) {
                        infoMassage.setSendType(SEND_TYPE_IMG);
                    }
                }
                Pattern pvoite = Pattern.compile(patternvoice);
                Matcher mvoice = pvoite.matcher(img_voce);
                // The voice check runs after the image and location checks, so a voice extension
                // overrides them and also records the URL as the resource path.
                if (mvoice.matches()) {
                    infoMassage.setResourcePath(result);
                    infoMassage.setSendType(SEND_TYPE_VOICE);
                }

            } else {
                infoMassage.setSendType(SEND_TYPE_TXT);
            }
            infoMassage.setType(2);
            infoMassage.setGroupId(uid);
            infoMassage.setIsHaveRead(1);
            infoMassage.setIsSendSuccess(0);
            infoMassage.setTime(longId);
            infoMassage.setIs_last(0);
            infoMassage.setIsComMeg(true);
            // The sender is read from the part of the JID after the first "/", so "room@host/123"
            // gives 123; with no "/", indexOf returns -1 and the whole JID is parsed.
            Long otherid = Long.valueOf(jidString.substring(jidString.indexOf("/") + 1, jidString.length()));
            infoMassage.setUserId(UserInfo.uid);
            infoMassage.setOtherId(otherid);
            UserInfo userInfo = UserInfoDBManager.getInstance(mContext.getApplicationContext(), true)
                    .getUserInfo(otherid);
            // Unlike one-to-one chat, a group message from an unknown member is still stored, just
            // without a nickname or avatar.
            if (userInfo != null) {
                infoMassage.setUserNickName(userInfo.getNickName());
                infoMassage.setHeadImageUrl(userInfo.getHeadImageUrl());
            }
            if (ChatDBManager.getInstance(mContext.getApplicationContext(), false).inserChatDB(infoMassage, uid) > 0) {
                // For group messages the insert list is keyed by the group id rather than the
                // current user's id.
                ChatDBManager.saveINSERLIST(mContext.getApplicationContext(), uid);
            }
            intent.putExtra("groupchat_unionId", uid);
            mContext.sendBroadcast(intent);
        }
        // Sent for every message type that reaches the end, including types that are neither chat
        // nor groupchat, but not for any of the early returns above.
        intent = new Intent();
        intent.setAction("myui_refush");
        intent.putExtra("is_refush", true);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        Logger.LogShow("onDestroy");
        // Removes the listener instance that onCreate added before disconnecting, so the chat
        // manager keeps no reference to this service.
        if (connection != null) {
            ChatManager chatManager = connection.getChatManager();
            chatManager.removeChatListener(chatListener);
            connection.disconnect();
        }
        if (pingAlarmManager != null) {
            pingAlarmManager.cancel(pi);
        }
        super.onDestroy();
    }

    /**
     * Needs a non-empty JID containing "@" and at least one group; otherwise nothing is sent, and
     * a JID without "@" makes substring throw. The roster name comes from the text before "@".
     */
    private void createEntry(String user, String name, String[] groups) throws XMPPException {
        if ((!TextUtils.isEmpty(user)) && (groups != null) && (groups.length != 0)) {
            String id = user.substring(0, user.indexOf("@"));
            RosterPacket packet = new RosterPacket();
            packet.setType(IQ.Type.SET);
            RosterPacket.Item item = new RosterPacket.Item(user, id);
            if (groups != null) {
                for (String group : groups) {
                    if (!TextUtils.isEmpty(group)) {
                        item.addGroupName(group);
                    }
                }
            }
            packet.addRosterItem(item);
            // The collector is created before the packet is sent, so a reply that arrives quickly
            // cannot be missed; it matches only the reply with this packet's ID.
            PacketCollector collector = this.connection.createPacketCollector(new PacketIDFilter(packet.getPacketID()));
            this.connection.sendPacket(packet);
            // Waits at most Smack's configured reply timeout; the collector is cancelled right
            // after so it stops queueing packets.
            IQ response = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            collector.cancel();
            if (response == null) {
                throw new XMPPException("No response from the server.");
            }
            // An error IQ or a missing reply becomes an XMPPException for the caller; only a
            // successful set goes on to request a subscription and announce chat availability to
            // the new contact.
            if (response.getType() == IQ.Type.ERROR) {
                throw new XMPPException(response.getError());
            } else {
                Presence presencePacket = new Presence(
                        Presence.Type.subscribe);
                presencePacket.setTo(user);
                connection.sendPacket(presencePacket);
                Presence response1 = new Presence(
                        Presence.Type.available);
				/* 开动返回号码给别人发送反馈信息 */
                response1.setTo(user);
                /* 设置为聊天状态 */
                response1.setMode(Presence.Mode.chat);
                connection.sendPacket(response1);
                // 发送
            }
        }
    }

}
