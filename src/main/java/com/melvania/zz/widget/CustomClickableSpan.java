/*
 * Clickable text span that opens the share page of one user id and is drawn in a fixed color with
 * no underline.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melvania.zz.net.FoundCircleHttpUtils;

public class CustomClickableSpan extends ClickableSpan{

	private long uid;
	private Context context;
	public boolean isClick = false;
	public boolean isCollention = false;
	private String str;
	public CustomClickableSpan(Context context,String str,long uid) {
		this.context = context;
		this.uid = uid;
		this.str = str;
	}	
	
	@Override
	public void onClick(View arg0) {
		// The first click always navigates and sets isClick. Later clicks navigate only while
		// callers have set the public isCollention field to true.
		if (!isClick) {
			isClick = true;
			FoundCircleHttpUtils.browser2MyShareActivity(context,uid);
		} else {
			if (isCollention) {
				FoundCircleHttpUtils.browser2MyShareActivity(context,uid);
			}
		}
		
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);  
		ds.setColor(Color.parseColor("#14a864"));  
	}
	
}
