// Stand-in for xUtils 2, which no registry serves: only the members this app calls, written from its callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 外键:列 column 保存关联对象的 foreign 列的值 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
	String column();

	String foreign();
}
