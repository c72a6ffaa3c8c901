// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 不存库:读取时查出 targetColumn 等于本对象 valueColumn 值的关联对象 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
	String valueColumn();

	String targetColumn();
}
