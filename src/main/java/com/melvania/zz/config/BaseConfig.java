/*
 * Copies the token, uid and nickName entries of a string map into three static fields that any
 * class can read.
 */
package com.melvania.zz.config;

import java.util.HashMap;

public class BaseConfig {

	public static String token;
	public static String uid;
	public static String nickName;

	public static void getConfig(HashMap<String, String> mDdata) {

		BaseConfig.token = mDdata.get("token");
		BaseConfig.uid = mDdata.get("uid");
		BaseConfig.nickName = mDdata.get("nickName");

	}

}
