/*
 * Holds one static int array that any code can read or replace. It starts as null.
 */
package com.melvania.zz.baidu;

public class Config {

	public static int[] deviceWidthHeight;
}
