package com.melvania.zz.zhuizhuiview.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.openfire.bean.InfoMassage;

import java.util.List;

/**
 * A process-wide singleton. st is static and shared; it is set by the first construction and used
 * by the static deleteAll.
 */
public class ChatDBManager {
	private static ChatDBManager chatDBManager = null;
	private DBManager dBManager = null;
	private static SQLiteTemplate st;
	private static long lastUid = -1;
	private Context context;
	private static final String INSERLIST = "ischat_";

	private ChatDBManager(Context context, boolean isTransaction) {
		this.context = context;
		dBManager = DBManager.getInstance(context);
		st = SQLiteTemplate.getInstance(dBManager, isTransaction);
	}

	/**
	 * Not synchronized. The first caller's context and isTransaction stay in effect, and later
	 * arguments are ignored.
	 */
	public static ChatDBManager getInstance(Context context, boolean isTransaction) {
		if (chatDBManager == null) {
			chatDBManager = new ChatDBManager(context, isTransaction);
		}
		return chatDBManager;
	}

	/**
	 * The key is "ischat_" plus the uid, for example "ischat_42", in prefs file "dif_zhuizhui". It
	 * reads false until saveINSERLIST has run for that uid.
	 */
	public static boolean getINSERLIST(Context context, long uid) {
		SharedPreferences settings = context.getSharedPreferences("dif_zhuizhui", 0);
		return settings.getBoolean(INSERLIST + uid, false);
	}

	public static void saveINSERLIST(Context context, long uid) {
		SharedPreferences settings = context.getSharedPreferences("dif_zhuizhui", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(INSERLIST + uid, true);
		edit.commit();
	}

	// 插入
	public long inserChatDB(InfoMassage massage, long otherId) {
		long rowId = 0;
		Long userId = UserInfo.uid;
		// st is rebuilt, non-transactionally, only when it is null and the flag for otherId is
		// already set.
		if (getINSERLIST(context, otherId) && st == null) {
			st = SQLiteTemplate.getInstance(dBManager, false);
		}
		if (massage != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userId", userId);// 当前自己
			contentValues.put("type", massage.getType());
			contentValues.put("sendType", massage.getSendType());
			if (massage.getGroupId() != null) {
				contentValues.put("groupId", massage.getGroupId());
			}
			// getChatDB reads these extra columns back for the same sendType values.
			if (massage.getSendType() == 3) {
				contentValues.put("voiceLocalPath", massage.getResourcePath());
				contentValues.put("voicetime", massage.getvoicetime());
			} else if (massage.getSendType() == 4) {
				contentValues.put("voicetime", massage.getvoicetime());
			}

			contentValues.put("isHaveRead", massage.getIsHaveRead());// 1未读,0已读

			contentValues.put("isSendSuccess", massage.getIsSendSuccess());// 发送状态

			contentValues.put("body", massage.getMassageContent());// 内容
			contentValues.put("is_last", massage.getIs_last());

			contentValues.put("headImageUrl", massage.getHeadImageUrl());
			contentValues.put("nickName", massage.getUserNickName());
			contentValues.put("distanse", massage.getDistanse());
			// is_com_meg is stored inverted: 0 for received, 1 for sent. getChatDB maps it back.
			// Sent messages with a type other than 1 store no otherId.
			if (massage.getIsComMeg()) {// 收到的消息
				contentValues.put("is_com_meg", 0);
				contentValues.put("otherId", massage.getOtherId());
			} else {
				if (massage.getType() == 1) {
					contentValues.put("is_com_meg", 1);
					contentValues.put("otherId", massage.getOtherId());
				} else {
					contentValues.put("is_com_meg", 1);
				}

			}

			long time = massage.getTime();

			// Every modify method and isExit look rows up by msg_time, so all rows sharing a time
			// are touched together.
			contentValues.put("msg_time", time);// 自定义唯一时间

			rowId += st.insert("my_chat", contentValues);

			// 插入是否成功
			if (rowId > 0) {
				saveINSERLIST(context, otherId);
				// lastUid receives the message time, not a user id.
				lastUid = time;
			}
		}
		return rowId;
	}

	String sql = "delete from my_chat where userId=? and _id=?";

	// 删除消息记录表中的一条数据
	public void deleteByMsgId(int type, long otherId, long userId, Integer msgID) {

		st.execSQL(sql, new String[] { userId + "", msgID + "" });

	}

	// 删除与某个联系人的全部消息记录
	public int delete(long oid) {
		int result = st.deleteByCondition("my_chat", "userId=" + UserInfo.uid + " and otherId=" + oid, null);
		return result;
	}

	public int delete(long oid, int type) {
		int result = st.deleteByCondition("my_chat", "userId=" + UserInfo.uid + " and type = " + type + " and otherId=" + oid, null);
		return result;
	}

	// 按时间修改消息发送状态
	public int modifyByTime(int b, long time) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isSendSuccess", b);

		int result = st.update("my_chat", contentValues, "msg_time=?", new String[] { time + "" });
		return result;
	}

	// 修改消息是否已读
	public int modifyIsHaveReadByTime(long time) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isHaveRead", 0);// 0已读,1未读
		int result = st.update("my_chat", contentValues, "msg_time=?", new String[] { time + "" });

		return result;
	}

	// 修改消息时间和发送状态
	public int modifyTime(int b, long type_id, long time) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("msg_time", time);
		contentValues.put("isSendSuccess", b);
		int result = st.update("my_chat", contentValues, "msg_time=?", new String[] { type_id + "" });

		return result;
	}

	// 修改消息内容(uri)
	public int modifyUriByTime(String uri, long time) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isSendSuccess", 0);
		contentValues.put("body", uri);
		int result = st.update("my_chat", contentValues, "msg_time=?", new String[] { time + "" });
		return result;
	}

	// 清空当前用户的消息记录
	public static void deleteAll() {
		String sql = "delete from my_chat where userId=?";

		st.execSQL(sql, new String[] { UserInfo.uid + "" });

	}

	public void updateMessageStatus(long time) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("isHaveRead", 0);
		st.update("my_chat", contentValues, "msg_time= ? ", new String[] { time + "" });

	}

	public void updateAllMatterMsg(long otherId) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("isHaveRead", 0);

		// Only rows of type 3 are marked read. updateAllUserSms does the same for type 4.
		st.update("my_chat", contentValues, "otherId= ? and userId = ? and type = 3", new String[] { otherId + "", UserInfo.uid + "" });

	}

	public void updateAllUserSms(long otherId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isHaveRead", 0);

		st.update("my_chat", contentValues, "otherId= ? and userId = ? and type = 4", new String[] { otherId + "", UserInfo.uid + "" });
	}

	public void updateMessageStatusByUid(long otherId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isHaveRead", 0);

		st.update("my_chat", contentValues, "userId= ? and otherId = ?  ", new String[] { UserInfo.uid + "", otherId + "" });

	}

	public List<InfoMassage> getChatDB(String sql, String[] selectionArgs) {
		List<InfoMassage> allMeg = st.queryForList(new SQLiteTemplate.RowMapper<InfoMassage>() {
			@Override
			public InfoMassage mapRow(Cursor cursor, int rowNum) {
				InfoMassage massage = new InfoMassage();
				massage.setInfoId(cursor.getInt(cursor.getColumnIndex("_id")));
				Integer type = cursor.getInt(cursor.getColumnIndex("type"));
				// groupId is read for type 2 rows and also for sendType 6 rows.
				if (type == 2) {// 群聊消息
					massage.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
				}
				massage.setType(type);

				Integer isComMeg = cursor.getInt(cursor.getColumnIndex("is_com_meg"));
				if (isComMeg == 0) {// 收到的消息
					massage.setIsComMeg(true);
				} else if (isComMeg == 1) {
					massage.setIsComMeg(false);
				}
				massage.setOtherId(cursor.getLong(cursor.getColumnIndex("otherId")));
				massage.setIsHaveRead(cursor.getInt(cursor.getColumnIndex("isHaveRead")));

				massage.setIsSendSuccess(cursor.getInt(cursor.getColumnIndex("isSendSuccess")));

				int sendType = cursor.getInt(cursor.getColumnIndex("sendType"));
				massage.setSendType(sendType);
				if (sendType == 3) {
					massage.setvoicetime(cursor.getString(cursor.getColumnIndex("voicetime")));
					massage.setResourcePath(cursor.getString(cursor.getColumnIndex("voiceLocalPath")));
				} else if (sendType == 4) {
					massage.setvoicetime(cursor.getString(cursor.getColumnIndex("voicetime")));
				} else if (sendType == 6) {
					massage.setGroupId(cursor.getLong(cursor.getColumnIndex("groupId")));
				}

				massage.setMassageContent(cursor.getString(cursor.getColumnIndex("body")));
				massage.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
				massage.setIs_last(cursor.getInt(cursor.getColumnIndex("is_last")));

				massage.setUserNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				massage.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("headImageUrl")));

				massage.setTime(cursor.getLong(cursor.getColumnIndex("msg_time")));

				// Runs two more queries for each row while the cursor is open, so the cost grows
				// with the result size.
				massage.setUnReadCount(st.queryCount("" + massage.getUserId(), "" + massage.getOtherId(), massage.getType()));

				massage.setRemark(st.queryRemarkField("" + massage.getOtherId()));

				massage.setDistanse(cursor.getInt(cursor.getColumnIndex("distanse")));
				return massage;
			}
		}, sql, selectionArgs);

		return allMeg;
	}

	public void saveOrUpdateMatterMsg(InfoMassage msg) {
		long insertState = inserChatDB(msg, msg.getOtherId());
		if (insertState > 0) {

			// Sets the flag for the current user's uid. inserChatDB has already set it for
			// otherId.
			saveINSERLIST(context.getApplicationContext(), UserInfo.uid);

		}
		System.out.println("插入成功");
	}

	public void saveOrUpdateUserSms(InfoMassage msg) {

		long insertState = inserChatDB(msg, msg.getOtherId());
		if (insertState > 0) {

			saveINSERLIST(context.getApplicationContext(), UserInfo.uid);

		}
		System.out.println("插入成功");
	}

	public boolean isExit(long time) {

		return st.isExistsByField("my_chat", "msg_time", time + "");
	}

}
