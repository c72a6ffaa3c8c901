/*
 * Keeps GroupShareMessage rows in a local database through xUtils DbUtils. Rows are matched by
 * share_time, and the manager is a lazily created singleton returned by getIns. Each method opens
 * DbUtils from the given Context and prints any DbException instead of throwing it.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.melvania.zz.bean.GroupShareMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupShareMessageDBManager {

    public static GroupShareMessageDBManager mManger;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GroupShareMessageDBManager getIns(){
        if (mManger == null) {
            mManger = new GroupShareMessageDBManager();
        }
        return mManger;
    }


    public void saveOrUpdateGroupShareMessage(Context mContext,GroupShareMessage groupShareMessage){
        DbUtils db = DbUtils.create(mContext);
        Cursor cursor = null;
        try {
            // Creating the table first lets the select run on a fresh database.
            db.createTableIfNotExist(GroupShareMessage.class);
            cursor = db.execQuery(new SqlInfo("Select * from GroupShareMessage where share_time = ?", groupShareMessage.getshare_time()));

            // When a row with the same share_time already exists, only its isSuccess column is
            // updated; otherwise the whole message is saved.
            if (cursor.moveToFirst()) {
                db.update(groupShareMessage, "isSuccess");
            } else {
                db.saveOrUpdate(groupShareMessage);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /************
     *
     *获取全部GroupShareMessage
     * @return                                               List<GroupShareMessage>
     */
    public List<GroupShareMessage> getGroupShareMessageList(Context mContext){
        DbUtils db = DbUtils.create(mContext);
        List<GroupShareMessage> list;
        try {
            list = db.findAll(GroupShareMessage.class);
            // An empty table yields an empty list, while a DbException yields null, so callers
            // must handle both cases.
            if (list == null)
                list = new ArrayList<GroupShareMessage>();
        } catch (DbException e) {
            list = null;
            e.printStackTrace();
        }

        return list;
    }
    public void deleteGroupShareMessage(Context mContext,String share_time){
        DbUtils db = DbUtils.create(mContext);
        try {
            // Deletes every row whose share_time matches, not just the first one.
            db.execNonQuery(new SqlInfo("delete from GroupShareMessage where share_time = ?", share_time));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


}
