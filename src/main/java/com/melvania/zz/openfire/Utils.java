package com.melvania.zz.openfire;

public class Utils {

	/**
	 * 从jid中获取username
	 * 
	 * @param jid
	 * @return
	 */
	 public static Long getJidToUsername(String jid) {
		// Takes the digits before '@', so "42@host" gives 42. Non-numeric text throws
		// NumberFormatException.
		String key[] = jid.split("@");
		return Long.valueOf(key[0]);
	}
	
	/**
	 * 由username拼接jid
	 * 
	 * @param username
	 * @return
	 */
	 public static String getUserNameToJid(String username) {
		String jid =username+"@"+XmppUtils.SERVER_HOST;
		return jid;
		
	}
}
