/*
 * Declares an empty class with no fields or methods.
 */
package com.melvania.zz.baidu;

public class LocationUtils {

}
