/*
 * Lets an item object name the class that supplies its list view.
 */
package com.melvania.zz.openfire;

public interface IItemBean {

	Class<? extends IViewProvider> getViewProviderClass();
}
