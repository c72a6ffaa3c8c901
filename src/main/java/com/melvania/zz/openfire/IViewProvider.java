/*
 * Turns a bean into a View, given a view that may be reused and a layout inflater.
 */
package com.melvania.zz.openfire;

import android.view.LayoutInflater;
import android.view.View;

public interface IViewProvider {
	public View getItemView(View converView,LayoutInflater mInfalter, Object bean);
}
