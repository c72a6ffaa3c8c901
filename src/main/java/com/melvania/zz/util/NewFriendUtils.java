/*
 * Looks up a user id in the local user database through UserInfoDBManager. Both methods return
 * true whenever a record exists, so they give the same answer for the same id.
 */
package com.melvania.zz.util;

import android.content.Context;

import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

public class NewFriendUtils {


    public boolean isFriendAndIsInBlack(Context context, long from_uid) {
        UserInfoDBManager manager = UserInfoDBManager.getInstance(context , false);
        // A null result means no stored record for from_uid, which returns false.
        UserInfo user = manager.getUserInfo(from_uid);
        if (user != null) {
            return true;
        }
        return false;
    }

    public boolean isFriend(Context context, long from_uid) {
        UserInfoDBManager manager = UserInfoDBManager.getInstance(context , false);
        UserInfo user = manager.getUserInfo(from_uid);
        if (user != null) {
            return true;
        }
        return false;
    }
}
