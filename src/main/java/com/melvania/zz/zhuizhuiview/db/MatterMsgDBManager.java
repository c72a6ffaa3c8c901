package com.melvania.zz.zhuizhuiview.db;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.net.inet.IWacther;
import com.melvania.zz.net.inet.Subject;

import java.util.ArrayList;
import java.util.List;

public class MatterMsgDBManager extends Subject {
	public static MatterMsgDBManager mManger;

	public static synchronized MatterMsgDBManager getIns() {
		if (mManger == null) {
			mManger = new MatterMsgDBManager();
		}
		return mManger;
	}

	/**
	 * 保存MatterMsg敏感事项
	 */
	public void insertMatterMsg(Context context, MatterMsg matterMsg) {
		long unionId = matterMsg.getUnionId();
		DbUtils dbUtils = DbUtils.create(context);
		try {
			dbUtils.saveOrUpdate(matterMsg);

			if (matterMsg.getMatterMsgs().size() > 0) {
				List<MatterMsg> temInfos = matterMsg.getMatterMsgs();
				for (MatterMsg temInfo : temInfos) {
					dbUtils.saveOrUpdate(temInfo);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存MatterMsg敏感事项 List
	 */
	public void insertMatterMsgList(Context context,
			List<MatterMsg> matterMsgList) {
		DbUtils dbUtils = DbUtils.create(context);
		try {
			dbUtils.saveOrUpdateAll(matterMsgList);
			List<MatterMsg> temInfos;
			for (MatterMsg matterMsg : matterMsgList) {
				temInfos = matterMsg.getMatterMsgs();
				for (MatterMsg temInfo : temInfos) {
					dbUtils.saveOrUpdate(temInfo);
				}
			}

			if (matterMsgList.size() > 0) {
				dbUtils.execNonQuery("update MatterMsg set isRead= 1 where unionId = "
						+ matterMsgList.get(0).getUnionId());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除MatterMsg协会敏感事项
	 */
	public void deleteMatterMsg(Context context, MatterMsg matterMsg) {
		DbUtils dbUtils = DbUtils.create(context);
		try {
			dbUtils.delete(matterMsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 软删除表开销
	 */
	public void softDete(Context context) {
		DbUtils dbUtils = DbUtils.create(context);
		try {
			dbUtils.execNonQuery("delete from MatterMsg where id < (select max("
					+ "id) from MatterMsg)"
					+ " and id > (select min(id) from MatterMsg)");
			dbUtils.execNonQuery("update MatterMsg set isRead= 1");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有MatterMsg协会敏感事项
	 */
	public void deletAllMatterMsg(Context context) {
		DbUtils dbUtils = DbUtils.create(context);
		try {
			dbUtils.deleteAll(MatterMsg.class);
		} catch (DbException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 查询MatterMsg协会敏感事项
	 * 
	 * @param totalCount
	 *            查询数量
	 * */
	public List<MatterMsg> getMatterMsg(Context context, int unionId,
			int beginIndex, int totalCount) {
		DbUtils dbUtils = DbUtils.create(context);
		List<MatterMsg> msgList = null;
		try {
			msgList = dbUtils.findAll(Selector.from(MatterMsg.class)
					.where("unionId", "=", unionId + "")
					.and("pid", "=", "0")
					.limit(totalCount)
					.offset(beginIndex)
					.orderBy("created", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (null == msgList)
			msgList = new ArrayList<MatterMsg>();
		return msgList;
	}

	/**
	 * 查询MatterMsg协会敏感事项
	 * 
	 * @param beginIndex
	 *            开始id
	 * @param totalCount
	 *            查询数量
	 * */
	public List<MatterMsg> getMatterMsg(Context context, int unionId,
			int direction, long beginIndex, int totalCount) {
		DbUtils dbUtils = DbUtils.create(context);
		List<MatterMsg> msgList = new ArrayList<MatterMsg>();
		try {
			msgList = dbUtils.findAll(Selector.from(MatterMsg.class)
					.where("unionId", "=", unionId + "")
					.and("id", direction == 0 ? "<" : ">", beginIndex)
					.and("pid", "=", "0")
					.limit(totalCount)
					.orderBy("created", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (null == msgList)
			msgList = new ArrayList<MatterMsg>();
		return msgList;
	}

	/**
	 * 软删除
	 */
	public void softDelete(Context context, MatterMsg matterMsg) {
		DbUtils dbUtils = DbUtils.create(context);
		matterMsg.setIsDelete(1);
		try {
			dbUtils.update(matterMsg, "isDelete");
			delete(dbUtils);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 软删除
	 */
	public void softDelete(Context context, List<MatterMsg> matterMsgList) {
		DbUtils dbUtils = DbUtils.create(context);
		for (MatterMsg matterMsg : matterMsgList)
			matterMsg.setIsDelete(1);
		try {
			dbUtils.updateAll(matterMsgList, "isDelete");
			delete(dbUtils);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void delete(DbUtils dbUtils) {
		try {
			dbUtils.execNonQuery("delete from MatterMsg where isDelete = 1 and id < (select max("
					+ "id) from MatterMsg)"
					+ " and id > (select min(id) from MatterMsg)");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找未读消息总数
	 */
	public int queryCountByUnionId(Context context, long uid) {
		DbUtils dbUtils = DbUtils.create(context);
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = dbUtils.execQuery("select count(*) from MatterMsg msg"
					+ " where msg.unionId = " + uid + " and msg.isRead = 0");
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 更新消息未读状态
	 */
	public void updateMatterMsgStatus(Context context, int unionId) {

		DbUtils dbUtils = DbUtils.create(context);
		try {
			dbUtils.execNonQuery("update MatterMsg set isRead= 1 where unionId = "
					+ unionId);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Notify() {

		for (IWacther watcher : list) {
			watcher.update();
		}
	}

}
