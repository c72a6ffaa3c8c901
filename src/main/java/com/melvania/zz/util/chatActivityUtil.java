/*
 * Holds a chat message manager and a user in static, process-wide fields.
 */
package com.melvania.zz.util;

import com.melvania.zz.bean.UserInfo;

public class chatActivityUtil {
	
	public static ChatMsgManager ChatList ; 
	public static UserInfo user ;

	
}
