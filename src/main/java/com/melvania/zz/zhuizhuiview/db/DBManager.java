/*
 * Owns the single SQLiteOpenHelper for the app database and shares one writable connection among
 * all users of it. openDatabase and closeDatabase are reference-counted: the connection opens on
 * the first open and the helper closes when the count returns to zero. Every openDatabase must be
 * matched by exactly one closeDatabase. createTables runs the four CREATE TABLE IF NOT EXISTS
 * statements, both from the helper's onCreate and from SQLiteTemplate.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理：建表，打开和关闭数据库
 */
public class DBManager {
	private static final String DATABASE_NAME = "zhuizhui.db";
	/**
	 * Existing databases keep their current tables when this value is raised, because onUpgrade
	 * runs no SQL.
	 */
	private static final int VERSION = 1;

	// 聊天消息表
	private static final String CREATE_MY_CHAT = "CREATE TABLE IF NOT EXISTS my_chat ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userId INTEGER,"// 当前用户
			+ "otherId INTEGER,"// 对方id
			+ "type INTEGER,"// 消息类型
			+ "sendType INTEGER,"// 内容类型
			+ "groupId INTEGER,"
			+ "voiceLocalPath TEXT,"
			+ "voicetime TEXT,"
			+ "isHaveRead INTEGER,"// 1未读,0已读
			+ "isSendSuccess INTEGER,"// 发送状态
			+ "body TEXT,"// 内容
			+ "is_last INTEGER,"
			+ "headImageUrl TEXT,"
			+ "nickName TEXT,"
			+ "distanse INTEGER,"
			+ "is_com_meg INTEGER,"// 0收到的消息,1发出的消息
			+ "msg_time INTEGER)";// 自定义唯一时间

	// 好友表
	private static final String CREATE_USER_INFO = "CREATE TABLE IF NOT EXISTS user_info ("
			+ "userId INTEGER,"
			+ "account TEXT,"
			+ "password TEXT,"
			+ "sex INTEGER,"
			+ "localstatus INTEGER DEFAULT 0,"// 0正常,1黑名单,2取消关注
			+ "nickName TEXT,"
			+ "remark TEXT,"
			+ "phone TEXT,"
			+ "headImageUrl TEXT,"
			+ "bgImageUrl TEXT,"
			+ "addressPrev TEXT,"
			+ "ushopUrl TEXT,"
			+ "iszhuizhui INTEGER,"
			+ "signature TEXT,"
			+ "clAccount TEXT,"
			+ "ustatus TEXT,"
			+ "isToUid INTEGER,"// 所属的当前用户
			+ "isNewMessageNotify INTEGER DEFAULT 0)";// 1不提醒新消息

	// 群播台表
	private static final String CREATE_UNION_DETAIL = "CREATE TABLE IF NOT EXISTS union_detail ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"// 群播台id
			+ "userId INTEGER,"
			+ "code TEXT,"
			+ "name TEXT,"
			+ "title TEXT,"
			+ "icon TEXT,"
			+ "keyword TEXT,"
			+ "homeTitle TEXT,"
			+ "description TEXT,"
			+ "status INTEGER,"
			+ "remark TEXT,"
			+ "isAcceptMessage INTEGER)";

	// 好友申请表
	private static final String CREATE_USER_APPLY = "CREATE TABLE IF NOT EXISTS user_apply ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"// 申请id
			+ "uid INTEGER,"
			+ "unickName TEXT,"
			+ "fid INTEGER,"
			+ "fnickName TEXT,"
			+ "handleState INTEGER,"
			+ "applyTime INTEGER,"
			+ "handleTime INTEGER,"
			+ "headImageUrl TEXT,"
			+ "fhead TEXT,"
			+ "message TEXT)";

	/**
	 * Process-wide instance created lazily by getInstance.
	 */
	private static DBManager dBManager = null;
	private DataBaseHelper helper;
	private SQLiteDatabase dataBase = null;
	/**
	 * Number of openDatabase calls not yet matched by closeDatabase; dataBase is non-null only
	 * while this is above zero.
	 */
	private int openCount = 0;// 正在使用数据库的次数

	private DBManager(Context context) {
		// The application context is stored, so the helper does not hold on to the calling
		// activity.
		helper = new DataBaseHelper(context.getApplicationContext());
	}

	/**
	 * Synchronized so concurrent first calls create one instance; later calls ignore their context
	 * argument.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (dBManager == null) {
			dBManager = new DBManager(context);
		}
		return dBManager;
	}

	/**
	 * 打开数据库，用完后调用closeDatabase()
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// For example, open then open returns the same object with count 2. One close leaves it
		// open at 1, and the second close reaches 0 and closes the helper.
		if (openCount == 0) {
			dataBase = helper.getWritableDatabase();
		}
		openCount++;
		return dataBase;
	}

	/**
	 * 关闭数据库，没有人再使用时才真正关闭
	 */
	public synchronized void closeDatabase() {
		// Extra closes at count 0 are ignored, so the count never goes negative.
		if (openCount > 0) {
			openCount--;
			if (openCount == 0) {
				helper.close();
				dataBase = null;
			}
		}
	}

	/**
	 * 建表(已存在的表不变)
	 */
	public void createTables(SQLiteDatabase db) {
		db.execSQL(CREATE_MY_CHAT);
		db.execSQL(CREATE_USER_INFO);
		db.execSQL(CREATE_UNION_DETAIL);
		db.execSQL(CREATE_USER_APPLY);
	}

	private class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 只有第一版，没有要升级的表
		}
	}
}
