/*
 * Renders a chat string with emoticon codes replaced by inline images. setText(String) clears the
 * view and splits the text on the codes that FoundCircleHttpUtils.Rexp finds. It looks each code
 * up in Expressions.expression_map and appends plain runs and image-span codes in turn, scaled by
 * the factor from setAuto. This is an overload taking String, so calling setText with any other
 * CharSequence skips all of it.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.util.List;

/**
 * 自动等比例适配TextView
 * 
 *
 */
public class BigParseBiaoQingTextView extends TextView {

	/**
	 * Factor applied to each drawable's intrinsic size, so a 60px emoticon is drawn at 48px with
	 * the default 0.8.
	 */
	double f = 0.8d;// 缩放的比例

	public BigParseBiaoQingTextView(Context context) {
		super(context);
	}

	public BigParseBiaoQingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAuto(double f) {
		this.f = f;
	}

	public void setText(String cc) {

		if (cc != null) {
			super.setText("");// 以便强制刷新下
			getTextSize();
			List<String> list = FoundCircleHttpUtils.Rexp(cc, "\\\\\\\\[Uu]{1}[\\d]{3}[0-9a-zA-Z]{1}[0-9A-F]{0,4}");
			if (list.size() > 0) {
				Expressions.initmap();
				int index = 0;
				for (String str : list) {
					// cc is cut after each handled code, so index stays 0 and the slice is the
					// text between the previous code and this one.
					int strIndex = cc.indexOf(str);
					append(cc.subSequence(index, strIndex));
					Integer imageInteger = Expressions.expression_map.get(str);
					// Codes with no mapped image are kept as literal text.
					if (imageInteger == null) {
						append(str);
						cc = cc.substring(strIndex + str.length());
					} else {
						Drawable drawable = getResources().getDrawable(imageInteger);
						if (drawable != null) {
							SpannableString spannableString = new SpannableString(str);
							drawable.setBounds(0, 0, (int) (drawable.getIntrinsicHeight() * f),
									(int) (drawable.getIntrinsicWidth() * f));
							ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
							spannableString.setSpan(span, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							append(spannableString);
							cc = cc.substring(strIndex + str.length());
						}
					}
				}
				if (cc.length() > 0) {
					append(cc);
				}
			} else {
				append(cc);
			}
			setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Null leaves whatever text is already shown.
			append("");
		}
	}

}
