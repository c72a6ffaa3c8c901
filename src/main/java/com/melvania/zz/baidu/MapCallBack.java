/*
 * Declares a callback interface with a single method that takes no arguments and returns nothing.
 */
package com.melvania.zz.baidu;

public interface MapCallBack {
	void mapstartMoving();
}
