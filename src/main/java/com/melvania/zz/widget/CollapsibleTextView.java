/*
 * Text block with emoticon images that folds to six lines and shows a toggle label when the text
 * is longer. setDesc rebuilds the text through insertImageSpan and clears flag. The next onLayout
 * then measures desc once and either hides the toggle for short text or posts InnerRunnable, which
 * switches between the folded and full states. A click on the toggle only clears flag and requests
 * layout, so each toggle goes through onLayout and the posted runnable.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.util.List;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int DEFAULT_MAX_LINE_COUNT = 6;
	private static final int COLLAPSIBLE_STATE_NONE = 0;
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;
	
	private TextView desc;
	private TextView descOp;
	/**
	 * NONE when the text fits, SHRINKUP while folded to six lines, and SPREAD while fully shown or
	 * waiting to be folded.
	 */
	private int mState;
	/**
	 * True once the current text has been measured; stops later layout passes from toggling again.
	 */
	private boolean flag;
	private String shrinkup;
	private String spread;
	private CharSequence charSequence;
	
	static{
		// Fills the emoticon map once when the class loads, before any insertImageSpan lookup.
		Expressions.initmap();
	}
	
	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shrinkup = context.getString(R.string.desc_shrinkup);
		spread = context.getString(R.string.desc_spread);
		View view = inflate(context, R.layout.collapsible_textview, this);
		view.setPadding(0, -1, 0, 0);
		desc = (TextView) view.findViewById(R.id.desc_tv);
		descOp = (TextView) view.findViewById(R.id.desc_op_tv);
		descOp.setOnClickListener(this);
	}
	
	public CollapsibleTextView(Context context) {
		this(context, null);
	}
	
	public void reset() {
		desc.setText("");
		mState = COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
	}
	
	public void setDesc(CharSequence charSequence) {
		setTag(charSequence.toString());
		insertImageSpan(charSequence.toString());
		this.charSequence = charSequence;
		mState = COLLAPSIBLE_STATE_SPREAD;
		flag = false;
		requestLayout();
	}
	
	@Override
	public void onClick(View v) {
		flag = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (flag != true) {
			flag = true;
			if(desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
				mState = COLLAPSIBLE_STATE_NONE;
				descOp.setVisibility(GONE);
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
			} else {
				// The state change runs after this layout pass. For a ten-line text set by setDesc
				// the state is SPREAD, so the runnable folds it to six lines, shows the spread
				// label and moves to SHRINKUP.
				post(new InnerRunnable());
			}
		}
	}
	
	
	public void insertImageSpan(String cc) {
		desc.setText("");
		
		List<String> list =   FoundCircleHttpUtils.Rexp(cc, "\\\\\\\\[Uu]{1}[\\d]{3}[0-9a-zA-Z]{1}[0-9A-F]{0,4}");
		if (list.size()>0) {
			int index = 0;
			for (String str : list) {
				int strIndex = cc.indexOf(str);
				//如果不是在第一位就添加数据
				if (strIndex != 0) {
					desc.append(cc.substring(index, strIndex));
				}
				cc = cc.substring(strIndex+str.length());
				// A code with no mapped image is dropped, because cc has already been cut past it.
				Integer imageInteger  = Expressions.expression_map.get(str);
				if (imageInteger != null) {
					Drawable drawable = getResources().getDrawable(imageInteger);
					if (drawable != null) {
						SpannableString spannableString = new SpannableString(str);  
						// Images are scaled down by 1.4, so a 70px-wide emoticon is drawn 50px
						// wide.
						drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() /1.4) , (int)(drawable.getIntrinsicHeight() /1.4));
						ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
						spannableString.setSpan(span, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
						desc.append(spannableString);  
					}
				}
			}
			if (cc.length()>0) {
				desc.append(cc);
			}
		}else {
			desc.setText(cc);
		}
	}
	
	class InnerRunnable implements Runnable {
		@Override
		public void run() {
			if(mState == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(VISIBLE);
				descOp.setText(spread);
				mState = COLLAPSIBLE_STATE_SHRINKUP;
			} else if(mState == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(Integer.MAX_VALUE);
				descOp.setVisibility(VISIBLE);
				descOp.setText(shrinkup);
				mState = COLLAPSIBLE_STATE_SPREAD;
			} else {
				desc.setEllipsize(null);
			}
		}

		
	}
	
}
