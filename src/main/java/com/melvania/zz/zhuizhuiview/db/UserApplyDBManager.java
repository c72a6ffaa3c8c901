/*
 * Caches friend applications in the user_apply SQLite table through SQLiteTemplate over the shared
 * DBManager. The single instance keeps the context and isTransaction of its first creation. After
 * login, inserIntoUserApply bulk-inserts the list, closes the database and sets a per-user flag
 * under "inser_userApply_" plus UserInfo.uid in the "dif_zhuizhui" preferences, which getINSERLIST
 * reads back. Updates and deletes address rows by _id, and reads map every column back into a
 * UserApply.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.melvania.zz.bean.UserApply;
import com.melvania.zz.bean.UserInfo;

import java.util.List;

public class UserApplyDBManager {

	private static UserApplyDBManager UserApplyDBManager = null;
	/**
	 * Prefix of the per-user flag key; it shares the "dif_zhuizhui" file with the union-detail
	 * flag but uses a different prefix.
	 */
	private static final String INSERLIST = "inser_userApply_";
	private DBManager dBManager = null;
	private SQLiteTemplate st;
	private Context context;

	private UserApplyDBManager(Context context, boolean isTransaction) {
		this.context = context;
		dBManager = DBManager.getInstance(context);
		st = SQLiteTemplate.getInstance(dBManager, isTransaction);
	}

	public static UserApplyDBManager getInstance(Context context,
			boolean isTransaction) {

		// The first caller's context and isTransaction flag are kept; later arguments are ignored.
		if (UserApplyDBManager == null) {
			UserApplyDBManager = new UserApplyDBManager(context, isTransaction);
		}
		return UserApplyDBManager;
	}

	public static boolean getINSERLIST(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"dif_zhuizhui", 0);
		return settings.getBoolean(INSERLIST + UserInfo.uid, false);
	}

	public static void saveINSERLIST(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"dif_zhuizhui", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean(INSERLIST + UserInfo.uid, true);
		ed.commit();
	}

	/**
	 * 登录后初始化好友申请信息到sqlite
	 */
	public long inserIntoUserApply(List<UserApply> list) {
		// Sums the insert results, so the caller gets an aggregate and not a row count; a null or
		// empty list returns 0 and leaves the flag unset.
		long order = 0;
		if (list != null && list.size() > 0) {
			for (UserApply userApply : list) {
				ContentValues cv = new ContentValues();
				cv.put("_id", userApply.getId());
				cv.put("uid", userApply.getUid());
				cv.put("unickName", userApply.getUnickName());
				cv.put("fid", userApply.getFid());
				cv.put("fnickName", userApply.getFnickName());
				cv.put("handleState", userApply.getHandleState());
				cv.put("applyTime", userApply.getApplyTime());
				cv.put("handleTime", userApply.getHandleTime());
				// The uhead field is stored in the headImageUrl column, and getUserApplyList maps
				// it back the same way.
				cv.put("headImageUrl", userApply.getUhead());
				cv.put("fhead", userApply.getFhead());
				cv.put("message", userApply.getMessage());
				order += st.insert("user_apply", cv);
			}
			// The database is closed after the loop and the flag is set whether or not each insert
			// succeeded.
			st.closeDatabase(null);
			saveINSERLIST(context);
		}
		return order;
	}

	/**
	 * 删除apply
	 */
	public int delete(String fid) {
		// The argument is matched against the _id column, not fid.
		return st.deleteByField("user_apply", "_id", fid);
	}

	public long updateUserApply(UserApply userApply) {
		// Returns 0 for a null apply; otherwise it returns whatever st.update reports for the row
		// whose _id equals the apply's id.
		long order = 0;
		if (userApply != null) {
			ContentValues cv = new ContentValues();
			cv.put("_id", userApply.getId());
			cv.put("uid", userApply.getUid());
			cv.put("unickName", userApply.getUnickName());
			cv.put("fid", userApply.getFid());
			cv.put("fnickName", userApply.getFnickName());
			cv.put("handleState", userApply.getHandleState());
			cv.put("applyTime", userApply.getApplyTime());
			cv.put("handleTime", userApply.getHandleTime());
			cv.put("headImageUrl", userApply.getUhead());
			cv.put("fhead", userApply.getFhead());
			cv.put("message", userApply.getMessage());
			// Rewrites every column, _id included, so the stored row matches the object fully.
			order += st.update("user_apply", cv, "_id=?", new String[] { userApply.getId() + "" });
		}
		return order;
	}

	// 查询全部好友申请信息
	public List<UserApply> getUserApplyList() {
		// Loads the whole table without a filter or an order clause.
		List<UserApply> list = st
				.queryForList(new SQLiteTemplate.RowMapper<UserApply>() {

					@Override
					public UserApply mapRow(Cursor cursor, int rowNum) {
						UserApply userApply = new UserApply();
						userApply.setId(cursor.getLong(cursor
								.getColumnIndex("_id")));
						userApply.setUid(cursor.getLong(cursor
								.getColumnIndex("uid")));
						userApply.setUnickName(cursor.getString(cursor
								.getColumnIndex("unickName")));
						userApply.setFid(cursor.getLong(cursor
								.getColumnIndex("fid")));
						userApply.setFnickName(cursor.getString(cursor
								.getColumnIndex("fnickName")));
						userApply.setHandleState(cursor.getInt(cursor
								.getColumnIndex("handleState")));
						userApply.setApplyTime(cursor.getLong(cursor
								.getColumnIndex("applyTime")));
						userApply.setHandleTime(cursor.getLong(cursor
								.getColumnIndex("handleTime")));
						userApply.setUhead(cursor.getString(cursor
								.getColumnIndex("headImageUrl")));
						userApply.setFhead(cursor.getString(cursor
								.getColumnIndex("fhead")));
						userApply.setMessage(cursor.getString(cursor
								.getColumnIndex("message")));
						return userApply;
					}
				}, "select * from user_apply", null);
		return list;
	}

}
