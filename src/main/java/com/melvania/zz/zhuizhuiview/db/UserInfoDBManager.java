/*
 * Keeps a local SQLite table of user records, user_info, in which every row is tagged with
 * isToUid, the value of UserInfo.uid at the time of the call, so each account only reads and
 * changes its own copy of other users. A single shared instance sends every read and write through
 * an SQLiteTemplate built over DBManager. The batch methods build one ContentValues per user and
 * add up what the template returns. Follow, blacklist and removed states are kept as the integer
 * localstatus column. A flag kept in SharedPreferences per uid sits beside the table.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.zhuizhuiview.db.SQLiteTemplate.RowMapper;

import java.util.Iterator;
import java.util.List;

public class UserInfoDBManager {
	
	private  Context context;
	private DBManager dBManager=null;
	/**
	 * Created lazily by getInstance and then reused, so the Context and showLog of the first call
	 * are the ones kept.
	 */
	private static UserInfoDBManager instance=null;
	private SQLiteTemplate st;
	
	private UserInfoDBManager(Context context,boolean showLog){
		this.context=context;
		dBManager =DBManager.getInstance(context);
		st= SQLiteTemplate.getInstance(dBManager, showLog);
	}
	
	/**
	 * The null check is not synchronized, so two threads making the first call at once can each
	 * build an instance.
	 */
	public static UserInfoDBManager getInstance(Context context, boolean showLog){
		if(instance==null){
			instance =new UserInfoDBManager(context,showLog);
		}
		return instance;
	}
	
	/**
	 * Prefix of the SharedPreferences key. For uid "42" the key is "isUserInfo_42".
	 */
	private static final String INSERLIST = "isUserInfo_";
	/**
	 * Reads from the "dif_zhuizhui" file opened with mode 0, which is MODE_PRIVATE. Returns false
	 * when the key was never saved for this uid.
	 */
	public static boolean getINSERLIST(Context context,String uid) {
        SharedPreferences settings = context.getSharedPreferences(
                "dif_zhuizhui", 0);
        return settings.getBoolean(INSERLIST+uid, false);
    }
	public static void saveINSERLIST(Context context,String uid, boolean isToken) {
        SharedPreferences settings = context.getSharedPreferences(
                "dif_zhuizhui", 0);
        SharedPreferences.Editor settingsEdit = settings.edit();
        settingsEdit.putBoolean(INSERLIST+uid, isToken);
        // commit writes to storage synchronously before returning, so a getINSERLIST call right
        // after sees the new value.
        settingsEdit.commit();
    }
	
	
	
	/**
	 * Inserts one row per user and returns the sum of what st.insert returns. A null or empty list
	 * returns 0 and touches nothing.
	 */
	public long inserIntoUserInfo(List<UserInfo> data){
        long insertlong = 0;
        if(null != data && data.size() > 0){
            Iterator<UserInfo> it=data.iterator();
            while(it.hasNext())
            {
            	ContentValues con=new ContentValues();
            	UserInfo user=it.next();
        	 	con.put("userId", user.getId());
        	 	con.put("account", user.getAccount());
        	 	con.put("password", user.getPassword());

        	 	con.put("sex", user.getSex());
        	 	// New rows always start with localstatus 0, the state removeHei also restores.
        	 	con.put("localstatus", 0);
        	 	con.put("nickName", user.getNickName());
        	 	con.put("remark", user.getRemark());
        	 	con.put("phone", user.getPhone());
        	 	con.put("headImageUrl", user.getHeadImageUrl());
        	 	con.put("bgImageUrl", user.getBgImageUrl());
        	 	con.put("addressPrev", user.getAddressPrev());
        	 	
        	 	con.put("ushopUrl", user.getUshopUrl());
        	 	con.put("iszhuizhui", user.getIszhuizhui());
        	 	con.put("signature", user.getSignature());
        	 	con.put("clAccount", user.getClAccount());
        	 	con.put("ustatus", user.getUstatus());
        	 	
        	 	// The row's owner comes from the static UserInfo.uid, not from the list, so it
        	 	// must be set before this is called.
        	 	con.put("isToUid", UserInfo.uid);
        	 	insertlong += st.insert("user_info", con);
            }
            // Called once after the whole loop and only when the list has entries.
            st.closeDatabase(null);
        }
        return insertlong;
    }
	
	
	/**
	 * Matches rows on both userId and the current UserInfo.uid. localstatus is not written, so a
	 * blacklist (1) or removed (2) state set on this device survives a refresh from the list.
	 */
	public long updateUserInfo(List<UserInfo> data){
        long updateLong = 0;
        if(null != data&&data.size()>0){
            Iterator<UserInfo> it=data.iterator();
            while(it.hasNext()){
            ContentValues con=new ContentValues();
            UserInfo user=it.next();
        	 	con.put("userId", user.getId());
        	 	con.put("account", user.getAccount());
        	 	con.put("password", user.getPassword());

        	 	con.put("sex", user.getSex());
        	 	con.put("nickName", user.getNickName());
        	 	con.put("remark", user.getRemark());
        	 	con.put("phone", user.getPhone());
        	 	con.put("headImageUrl", user.getHeadImageUrl());
        	 	con.put("bgImageUrl", user.getBgImageUrl());
        	 	con.put("addressPrev", user.getAddressPrev());
        	 	
        	 	con.put("ushopUrl", user.getUshopUrl());
        	 	con.put("iszhuizhui", user.getIszhuizhui());
        	 	con.put("signature", user.getSignature());
        	 	con.put("clAccount", user.getClAccount());
        	 	con.put("ustatus", user.getUstatus());
        	 	con.put("isToUid", UserInfo.uid);
        	 // Built per user. For user id 7 and current uid 3 the arguments are {"7", "3"}.
        	 String[] whereArgs = new String[] { String.valueOf(user.getId()), UserInfo.uid+"" };
        	 	updateLong += st.update("user_info", con, "userId=? and isToUid=?",
						whereArgs);
            }
            st.closeDatabase(null);
        }
        return updateLong;
    }

	


  
    /**
     * Inserts a single user with localstatus 0 and returns what st.insert returns, or 0 for a null
     * user. Unlike the batch insert it does not call closeDatabase.
     */
    public long addUser(UserInfo user){
        long insertlong = 0;
        if(null != user ){
            ContentValues con=new ContentValues();
        	 	con.put("userId", user.getId());
        	 	con.put("account", user.getAccount());
        	 	con.put("password", user.getPassword());

        	 	con.put("sex", user.getSex());
        	 	con.put("localstatus", 0);
        	 	con.put("nickName", user.getNickName());
        	 	con.put("remark", user.getRemark());
        	 	con.put("phone", user.getPhone());
        	 	con.put("headImageUrl", user.getHeadImageUrl());
        	 	con.put("bgImageUrl", user.getBgImageUrl());
        	 	con.put("addressPrev", user.getAddressPrev());
        	 	
        	 	con.put("ushopUrl", user.getUshopUrl());
        	 	con.put("iszhuizhui", user.getIszhuizhui());
        	 	con.put("signature", user.getSignature());
        	 	con.put("clAccount", user.getClAccount());
        	 	con.put("ustatus", user.getUstatus());
        	 	con.put("isToUid", UserInfo.uid);
        	 	insertlong += st.insert("user_info", con);
            
            
        }
        return insertlong;
    }
    
    /**
     * 取消关注
     * @param uid 的用户ID
     */
    public void delete(String uid){
		
		
		// Marks the row with localstatus 2 rather than deleting it, so the row stays in the table.
		String sql="update user_info set localstatus=2 where userId=? and isToUid=?";
		st.execSQL(sql, new String[]{uid,UserInfo.uid+""});
		
	}
    
    /**
     * 加黑名单
     * @param uid 对方ID
     */
    public void addHei(String uid){
		
		
		// localstatus 1 is the blacklist state that isHei tests for.
		String sql="update user_info set localstatus=1 where userId=? and isToUid=?";
		st.execSQL(sql,new String[]{uid,UserInfo.uid+""});
	}
    /**
     * 移除黑名单
     * @param uid 的用户ID
     */
    public void removeHei(String uid){
		
		
		// Sets localstatus back to 0, the same value new rows get on insert.
		String sql="update user_info set localstatus=0 where userId=? and isToUid=?";
		st.execSQL(sql,new String[]{uid,UserInfo.uid+""});
	}
    
    /**
     * 是否黑名单
     * @param uid 的用户ID
     * 
     * true:是黑名单
     * false:不是黑名单
     */
	public boolean  isHei(String uid){

		// True only when a row for this userId and the current owner has localstatus exactly 1. A
		// missing row gives false.
		String sql="select * from user_info where localstatus=1 and userId=? and isToUid=? ";
		return st.isExistsBySQL(sql, new String[]{uid,UserInfo.uid+""});
		
	}
	/**
	 * 修改备注名
	 */
	public void modifyNickName(String Remark,String uid){
		
		// Despite the method name, this writes the remark column. nickName is left as it was.
		String sql="update user_info set remark=? where userId=? and isToUid=?";
		st.execSQL(sql, new String[]{Remark,uid,UserInfo.uid+""});
	}
    
	/**
	 * Returns this owner's rows whose localstatus and iszhuizhui match. For example, ("0", 1)
	 * binds {"0", "1", uid}. A null iszhuizhui is bound as the text "null".
	 */
	public List<UserInfo> getUserInfoList(String localstatus,Integer iszhuizhui){

		StringBuffer sb=new StringBuffer();
		sb.append("select").append(" ");
		sb.append("*").append(" ");
		sb.append("from").append(" ");
		sb.append("user_info where").append(" ");
		sb.append("localstatus=? and iszhuizhui=? and isToUid=? ");
		
		// This mapper reads iszhuizhui but not isNewMessageNotify, so objects from this list keep
		// the default notify value.
		List<UserInfo> list= st.queryForList(new RowMapper<UserInfo>() {

			@Override
			public UserInfo mapRow(Cursor cursor, int index) {
				UserInfo user=new UserInfo();
				user.setId(cursor.getLong(cursor.getColumnIndex("userId")));
				user.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("password")));

				user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				user.setLocalstatus(cursor.getInt(cursor.getColumnIndex("localstatus")));
				user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				user.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				user.setIszhuizhui(cursor.getInt(cursor.getColumnIndex("iszhuizhui")));
				
				user.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("headImageUrl")));
				user.setBgImageUrl(cursor.getString(cursor.getColumnIndex("bgImageUrl")));
				user.setAddressPrev(cursor.getString(cursor.getColumnIndex("addressPrev")));
				user.setUshopUrl(cursor.getString(cursor.getColumnIndex("ushopUrl")));
				user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				user.setClAccount(cursor.getString(cursor.getColumnIndex("clAccount")));

				user.setUstatus(cursor.getString(cursor.getColumnIndex("ustatus")));

				
				return user;
			}
			
		}, sb.toString(), new String[]{localstatus,iszhuizhui+"",UserInfo.uid+""});
		return list;
	}

	/**
	 * Returns null at once for a null id. Otherwise the row is looked up by id and the current
	 * owner, and the id is bound as text, for example 42L becomes "42".
	 */
	public UserInfo getUserInfo(Long userId){
		if (userId == null){
			return null;
		}
		StringBuffer sb=new StringBuffer();
		sb.append("select * from user_info where userId =? and isToUid=?");
		// This mapper reads isNewMessageNotify but not iszhuizhui, the reverse of the list query.
		UserInfo list=  st.queryForObject(new RowMapper<UserInfo>() {
			@Override
			public UserInfo mapRow(Cursor cursor, int index) {
				UserInfo user=new UserInfo();
				user.setId(cursor.getLong(cursor.getColumnIndex("userId")));
				user.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				
				user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
				user.setLocalstatus(cursor.getInt(cursor.getColumnIndex("localstatus")));
				user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				user.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				
				user.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("headImageUrl")));
				user.setBgImageUrl(cursor.getString(cursor.getColumnIndex("bgImageUrl")));
				user.setAddressPrev(cursor.getString(cursor.getColumnIndex("addressPrev")));
				user.setUshopUrl(cursor.getString(cursor.getColumnIndex("ushopUrl")));
				user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				user.setClAccount(cursor.getString(cursor.getColumnIndex("clAccount")));
				
				user.setUstatus(cursor.getString(cursor.getColumnIndex("ustatus")));

				user.setNewMessageNotify(cursor.getInt(cursor.getColumnIndex("isNewMessageNotify")));
				
				return user;
				
			}
			
		},sb.toString(),new String[]{userId+"",UserInfo.uid+""});
			return list;
	}

	/**
	 * The where clause matches on userId alone, so every row with that userId changes, whatever
	 * its isToUid. The value written is status as given.
	 */
	public void updateIsNewMessageNofity(long uid,int status){
		ContentValues con=new ContentValues();
		con.put("isNewMessageNotify",status);
		String[] whereArgs = new String[] { String.valueOf(uid) };
		st.update("user_info", con, "userId= ? ",
				whereArgs);
	}
}
