/*
 * Caches union details in the union_detail SQLite table through SQLiteTemplate, which wraps the
 * shared DBManager. The single instance is created by the first getInstance call, and the context
 * and isTransaction flag passed then are kept for good. After login, inserIntoUnionDetail
 * bulk-inserts the list, closes the database and sets a per-user flag in the "dif_zhuizhui"
 * preferences, so getINSERLIST can tell whether the initial load already ran. Reads turn each
 * cursor row into a UnionDetail column by column, or into a UnionCard that holds only id, name,
 * code and icon.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.melvania.zz.bean.UnionCard;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UserInfo;

import java.util.List;

public class UnionDetailDBManager {
	/**
	 * Shared instance; later getInstance calls return it whatever arguments they pass.
	 */
	private static UnionDetailDBManager UnionDetailDBManager = null;
	/**
	 * Prefix of the per-user flag key; UserInfo.uid is appended, so each logged-in user has its
	 * own flag.
	 */
	private static final String INSERLIST = "isuniondetail_";
	private DBManager dBManager = null;
	private SQLiteTemplate st;
	/**
	 * Kept only so inserIntoUnionDetail can write the preferences flag.
	 */
	private Context context;

	private UnionDetailDBManager(Context context, boolean isTransaction) {
		this.context = context;
		dBManager = DBManager.getInstance(context);
		// isTransaction is handed to SQLiteTemplate once, at construction.
		st = SQLiteTemplate.getInstance(dBManager, isTransaction);
	}

	public static UnionDetailDBManager getInstance(Context context,
			boolean isTransaction) {
		// Not synchronized, so two threads arriving together could each create an instance.
		if (UnionDetailDBManager == null) {
			UnionDetailDBManager = new UnionDetailDBManager(context,
					isTransaction);
		}
		return UnionDetailDBManager;
	}
	/**
	 * 更新工会接收消息状态未acceptMessage
	 */
	public void updateUnionDetailStatus(int unionId, int acceptMessage) {
		ContentValues cv = new ContentValues();
		cv.put("isAcceptMessage", acceptMessage);
		// The unionId is matched against the _id primary key column, not a separate union column.
		st.update("union_detail", cv, "_id = ? ",
				new String[] { unionId +"" });
	}
	public static boolean getINSERLIST(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"dif_zhuizhui", 0);
		// Reads the flag for whichever uid UserInfo holds at call time, so it must be set before
		// this is called.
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
	 * 登录后初始化工会信息到sqlite
	 */
	public long inserIntoUnionDetail(List<UnionDetail> list) {
		// Sums what st.insert returns for each row; an empty or null list returns 0 and touches
		// neither the database nor the flag.
		long order = 0;
		if (list != null && list.size() > 0) {
			for (UnionDetail union : list) {
				ContentValues cv = new ContentValues();
				cv.put("_id", union.getId());
				cv.put("userId", union.getUserId());
				cv.put("code", union.getCode());
				cv.put("name", union.getName());
				cv.put("title", union.getTitle());
				cv.put("icon", union.getIcon());
				cv.put("keyword", union.getKeyword());
				cv.put("homeTitle", union.getHomeTitle());
				cv.put("description", union.getDescription());
				cv.put("status", union.getStatus());
				cv.put("remark", union.getRemark());
				cv.put("isAcceptMessage", union.getIsAcceptMessage());
				// Every field of the UnionDetail is copied into its matching column, including
				// _id, so the stored id equals the server's id.
				order += st.insert("union_detail", cv);
			}
			// The database is closed only after all rows are written, and the flag is saved
			// afterwards, so it is set even when some inserts did not succeed.
			st.closeDatabase(null);
			saveINSERLIST(context);
		}
		return order;
	}

	/**
	 * 添加新工会card
	 */
	public long addUnionCard(UnionDetail union) {
		ContentValues cv = new ContentValues();
		cv.put("_id", union.getId());
		cv.put("userId", union.getUserId());
		cv.put("code", union.getCode());
		cv.put("name", union.getName());
		cv.put("title", union.getTitle());
		cv.put("icon", union.getIcon());
		cv.put("keyword", union.getKeyword());
		cv.put("homeTitle", union.getHomeTitle());
		cv.put("description", union.getDescription());
		cv.put("status", union.getStatus());
		cv.put("remark", union.getRemark());
		cv.put("isAcceptMessage", union.getIsAcceptMessage());
		// Single-row form of the bulk insert with the same column mapping, but it neither closes
		// the database nor sets the flag.
		return st.insert("union_detail", cv);
	}

	/**
	 * 删除工会card--Delete from union_detail where _id=?
	 */
	public void delete(String unionDetailId) {
		String sql = "delete from union_detail where _id=?";
		// The id is bound as a parameter, so it is never spliced into the SQL text.
		st.execSQL(sql, new String[] { unionDetailId });
	}

	public List<UnionDetail> getUnionDetailList() {
		List<UnionDetail> list = st
				.queryForList(new SQLiteTemplate.RowMapper<UnionDetail>() {

					@Override
					public UnionDetail mapRow(Cursor cursor, int rowNum) {
						UnionDetail union = new UnionDetail();
						// Columns are looked up by name, so the mapping does not depend on column
						// order in the table.
						union.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						union.setUserId(cursor.getInt(cursor
								.getColumnIndex("userId")));
						union.setCode(cursor.getString(cursor
								.getColumnIndex("code")));
						union.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						union.setTitle(cursor.getString(cursor
								.getColumnIndex("title")));
						union.setIcon(cursor.getString(cursor
								.getColumnIndex("icon")));
						union.setKeyword(cursor.getString(cursor
								.getColumnIndex("keyword")));
						union.setHomeTitle(cursor.getString(cursor
								.getColumnIndex("homeTitle")));
						union.setDescription(cursor.getString(cursor
								.getColumnIndex("description")));
						union.setStatus(cursor.getInt(cursor
								.getColumnIndex("status")));
						union.setRemark(cursor.getString(cursor
								.getColumnIndex("remark")));
						union.setIsAcceptMessage(cursor.getInt(cursor
								.getColumnIndex("isAcceptMessage")));
						return union;
					}
				}, "select * from union_detail", null);
		return list;
	}

	public UnionDetail getDetail(long unionId) {
		// Looks the row up by primary key and maps every column, the same way as
		// getUnionDetailList.
		UnionDetail detail = st
				.queryForObject(new SQLiteTemplate.RowMapper<UnionDetail>() {

					@Override
					public UnionDetail mapRow(Cursor cursor, int rowNum) {
						UnionDetail union = new UnionDetail();
						union.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						union.setUserId(cursor.getInt(cursor
								.getColumnIndex("userId")));
						union.setCode(cursor.getString(cursor
								.getColumnIndex("code")));
						union.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						union.setTitle(cursor.getString(cursor
								.getColumnIndex("title")));
						union.setIcon(cursor.getString(cursor
								.getColumnIndex("icon")));
						union.setKeyword(cursor.getString(cursor
								.getColumnIndex("keyword")));
						union.setHomeTitle(cursor.getString(cursor
								.getColumnIndex("homeTitle")));
						union.setDescription(cursor.getString(cursor
								.getColumnIndex("description")));
						union.setStatus(cursor.getInt(cursor
								.getColumnIndex("status")));
						union.setRemark(cursor.getString(cursor
								.getColumnIndex("remark")));
						union.setIsAcceptMessage(cursor.getInt(cursor
								.getColumnIndex("isAcceptMessage")));
						return union;
					}
				}, "select * from union_detail where _id=?",
						new String[] { unionId + "" });
		return detail;
	}

	public UnionCard getUnionCard(Long unionDetailId) {
		// Reads the full row but keeps only _id, name, code and icon in the card.
		UnionCard card = st
				.queryForObject(new SQLiteTemplate.RowMapper<UnionCard>() {

					@Override
					public UnionCard mapRow(Cursor cursor, int rowNum) {
						UnionCard card = new UnionCard();
						card.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						card.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						card.setCode(cursor.getString(cursor
								.getColumnIndex("code")));
						card.setIcon(cursor.getString(cursor
								.getColumnIndex("icon")));
						return card;
					}
				}, "select * from union_detail where _id=?",
						new String[] { unionDetailId + "" });
		return card;
	}

}
