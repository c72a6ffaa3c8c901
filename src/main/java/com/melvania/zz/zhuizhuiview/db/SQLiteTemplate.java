/*
 * Wraps DBManager with helpers for executing SQL, inserting, updating, deleting and querying with
 * RowMapper callbacks. Every method calls open, does its work and calls release in a finally
 * block, so the cursor and connection are handed back even when SQLite throws. With isTransaction
 * false, each call takes and returns its own DBManager reference. With isTransaction true, the
 * first open takes one reference and keeps it in dataBase until the caller invokes closeDatabase.
 * No beginTransaction is issued; the flag only controls whether the connection stays open between
 * calls.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvania.zz.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite操作模板
 * isTransaction为true时，连续操作之间不关闭数据库，最后由调用方closeDatabase(null)关闭；
 * 为false时每次操作后关闭数据库
 */
public class SQLiteTemplate {
	private DBManager dBManager;
	private boolean isTransaction = false;
	private SQLiteDatabase dataBase = null;// isTransaction时保持打开的数据库

	/**
	 * Instances come only from getInstance, which builds a new template on each call, so the
	 * kept-open state belongs to one template.
	 */
	private SQLiteTemplate(DBManager dBManager, boolean isTransaction) {
		this.dBManager = dBManager;
		this.isTransaction = isTransaction;
	}

	public static SQLiteTemplate getInstance(DBManager dBManager, boolean isTransaction) {
		return new SQLiteTemplate(dBManager, isTransaction);
	}

	// 打开数据库
	private synchronized SQLiteDatabase open() {
		// Each non-transaction open is balanced by the closeDatabase in release.
		if (!isTransaction) {
			return dBManager.openDatabase();
		}
		// Only the first open in transaction mode increments DBManager's count; later calls reuse
		// dataBase until closeDatabase releases that single reference.
		if (dataBase == null) {
			dataBase = dBManager.openDatabase();
		}
		return dataBase;
	}

	// 操作结束：关闭游标，非事务时关闭数据库
	private void release(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (!isTransaction) {
			dBManager.closeDatabase();
		}
	}

	/**
	 * 关闭游标和保持打开的数据库
	 */
	public synchronized void closeDatabase(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (dataBase != null) {
			dataBase = null;
			dBManager.closeDatabase();
		}
	}

	/**
	 * 建表
	 */
	public void createSqlTemplate() {
		SQLiteDatabase db = open();
		try {
			dBManager.createTables(db);
		} finally {
			release(null);
		}
	}

	/**
	 * 执行sql
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql, bindArgs);
		} finally {
			release(null);
		}
	}

	/**
	 * 插入一条记录，返回行号，失败返回-1
	 */
	public long insert(String table, ContentValues content) {
		SQLiteDatabase db = open();
		try {
			// SQLiteDatabase.insert returns -1 on failure instead of throwing.
			return db.insert(table, null, content);
		} finally {
			release(null);
		}
	}

	/**
	 * 修改记录，返回修改的行数
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = open();
		try {
			return db.update(table, values, whereClause, whereArgs);
		} finally {
			release(null);
		}
	}

	/**
	 * 按条件删除，返回删除的行数
	 */
	public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = open();
		try {
			return db.delete(table, whereClause, whereArgs);
		} finally {
			release(null);
		}
	}

	/**
	 * 按字段值删除，返回删除的行数
	 */
	public int deleteByField(String table, String field, String value) {
		// Only the value is bound; the field name is concatenated. For example,
		// ("user_info","isToUid","7") deletes rows matching "isToUid=?" with "7".
		return deleteByCondition(table, field + "=?", new String[] { value });
	}

	/**
	 * 每次登录后，清空好友表和群播台表
	 */
	public void delete2Table() {
		// Null where clauses delete every row of both tables, for all owning users, in one
		// open/release.
		SQLiteDatabase db = open();
		try {
			db.delete("user_info", null, null);
			db.delete("union_detail", null, null);
		} finally {
			release(null);
		}
	}

	/**
	 * 清空当前用户的好友
	 */
	public void deleteUser() {
		// UserInfo.uid is the static current-user id turned into text. For uid 7, only rows with
		// isToUid 7 are removed.
		deleteByField("user_info", "isToUid", UserInfo.uid + "");
	}

	/**
	 * 字段值为value的记录是否存在
	 */
	public boolean isExistsByField(String table, String field, String value) {
		// table and field are concatenated into the SQL and only value is bound.
		return isExistsBySQL("SELECT * FROM " + table + " WHERE " + field + "=?", new String[] { value });
	}

	/**
	 * sql是否查到记录
	 */
	public boolean isExistsBySQL(String sql, String[] selectionArgs) {
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			// moveToFirst is true when at least one row matched; the cursor is still closed in
			// finally.
			return cursor.moveToFirst();
		} finally {
			release(cursor);
		}
	}

	/**
	 * 查询第一条记录，没有记录返回null
	 */
	public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			// Only the first row is mapped, and its position passed as index is 0.
			if (cursor.moveToFirst()) {
				return rowMapper.mapRow(cursor, cursor.getPosition());
			}
			return null;
		} finally {
			release(cursor);
		}
	}

	/**
	 * 查询记录列表，没有记录返回空列表
	 */
	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] selectionArgs) {
		SQLiteDatabase db = open();
		Cursor cursor = null;
		List<T> list = new ArrayList<T>();
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			// The cursor starts before the first row, so moveToNext visits each row in turn. index
			// counts up from 0.
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			release(cursor);
		}
		return list;
	}

	/**
	 * 与某人某类会话里收到的未读消息数(isHaveRead 1未读；我发出的消息 1 表示对方未读，不算)
	 */
	public int queryCount(String userId, String otherId, int type) {
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			// COUNT(*) always returns one row, so moveToFirst succeeds and the result is 0 when
			// nothing matches. is_com_meg=0 limits the count to received messages.
			cursor = db.rawQuery("SELECT COUNT(*) FROM my_chat WHERE userId=? AND otherId=? AND type=? AND isHaveRead=1 AND is_com_meg=0",
					new String[] { userId, otherId, type + "" });
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			release(cursor);
		}
	}

	/**
	 * 好友的备注名，没有（或为空）返回null
	 */
	public String queryRemarkField(String otherId) {
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT remark FROM user_info WHERE userId=? AND isToUid=?",
					new String[] { otherId, UserInfo.uid + "" });
			// Missing rows, NULL and empty remarks all return null, so callers only get non-empty
			// text.
			if (cursor.moveToFirst() && !cursor.isNull(0) && cursor.getString(0).length() > 0) {
				return cursor.getString(0);
			}
			return null;
		} finally {
			release(cursor);
		}
	}

	/**
	 * Called with the cursor already on the row to map; index is that row's position.
	 */
	public static interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}
}
