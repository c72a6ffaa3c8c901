/*
 * Callback with no arguments, called by a Subject when its data changes.
 */
package com.melvania.zz.net.inet;

/**
 * 观察者：数据变化时被通知
 */
public interface IWacther {

	public void update();
}
