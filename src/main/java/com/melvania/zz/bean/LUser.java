/*
 * Holds an account and password as two public strings, with no checks on either.
 */
package com.melvania.zz.bean;

/**
 * 
 * Title:LUser<br/>
 * Description:用户登陆实体类<br/>
 */
public class LUser {

	public String account;
	public String password;

}
