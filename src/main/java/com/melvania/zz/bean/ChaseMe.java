/*
 * Pairs a User with a ChaseInfo through package-private fields and plain accessors. Either one may
 * be null.
 */
package com.melvania.zz.bean;

public class ChaseMe {
	User user;
	ChaseInfo chaseInfo;
	
	public ChaseInfo getChaseInfo() {
		return chaseInfo;
	}
	public void setChaseInfo(ChaseInfo chaseInfo) {
		this.chaseInfo = chaseInfo;
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

}
