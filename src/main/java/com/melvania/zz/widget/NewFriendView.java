/*
 * Layout that inflates a new-friend row and mirrors the user name into its tips label. The label
 * is bound in the constructor, so setUserName works any time after construction. getUserName
 * returns the last name set, or null before any call.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvania.zz.R;

public class NewFriendView extends RelativeLayout{
	private TextView tip;
	private String userName;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
		tip.setText(userName);
	}
	public NewFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.new_friend_view, this);
		tip  = (TextView) view.findViewById(R.id.tips);
	}
}
