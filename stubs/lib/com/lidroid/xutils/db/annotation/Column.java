// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 普通列 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/** 列名,为空时用字段名 */
	String column() default "";
}
