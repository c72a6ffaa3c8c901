/*
 * Text view that renders emoji escape codes in a string as inline images sized to the text.
 * setText(String) rebuilds the content piece by piece: it appends plain text, image spans for
 * codes found in Expressions.expression_map, and the raw code for unknown ones.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.util.List;

public class ParseBiaoQingTextView extends TextView{

	public ParseBiaoQingTextView(Context context) {
		super(context);
	}

	/**
	 * Not focusable. The listener set here makes the view clickable, and setText turns that off
	 * again.
	 */
	public ParseBiaoQingTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "aa", 2000).show();
			}
		});
	}

	// Replaces escaped unicode emoji codes in the text with their drawables.
	public void setText(String cc) {
		super.setText("");
		float size = getTextSize();
		// The pattern matches two literal backslashes, U or u, three digits, one letter or digit
		// and up to four uppercase hex digits, e.g. two backslashes followed by U0001F600.
		List<String> list = FoundCircleHttpUtils.Rexp(cc, "\\\\\\\\[Uu]{1}[\\d]{3}[0-9a-zA-Z]{1}[0-9A-F]{0,4}");
		if(list.size()>0){
			Expressions.initmap();
			int start = 0;
			for (String string : list) {
				// cc is cut after each handled code, so start stays 0 and indexOf finds the
				// current code's first position in the remaining text.
				int engTagStart = cc.indexOf(string);
				 append(cc.subSequence(start, engTagStart));
				Integer resId= Expressions.expression_map.get(string);
				 if(resId==null){
					 append(string);
					 cc = cc.substring(string.length()+engTagStart);
					 continue;
				 }
				 Drawable drawable = getResources().getDrawable(resId);
					 if(drawable != null)
					 {
						 SpannableString sp = new SpannableString(string);
						 // Square bounds one pixel larger than the text size keep the image in
						 // line with the text.
						 drawable.setBounds(0, 0, (int)size+1, (int)size+1);  
						 ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
						 sp.setSpan(span, 0, string.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						 append(sp);
						 cc = cc.substring(string.length()+engTagStart);
					 }
					 
					 
			}
			if(cc.length()>0)
				append(cc);
		}else{
		append(cc);
		}
		setClickable(false);
	}
}
