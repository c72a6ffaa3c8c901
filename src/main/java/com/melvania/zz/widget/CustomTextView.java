/*
 * Shows one comment as nickname, an optional " 回复 " plus the parent's nickname, then ": " and the
 * content, with each name as a clickable span and expression codes in the content turned into
 * scaled ImageSpans. init must supply the handler, anchor view, dynamic id and uid before a tap. A
 * tap that neither name span reports as its own opens FoundCircleReplyPopupWindow to reply to this
 * comment.
 */
package com.melvania.zz.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.bean.Comment;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.util.List;

public class CustomTextView extends TextView implements View.OnClickListener{

	/**要评论的动态的id**/
	long dynId;
	public long uid;
	/**评论者名字的可点击对象**/
	public CustomClickableSpan clickSpan = null;
	/**被回复者名字的可点击对象**/
	public CustomClickableSpan clickSpana = null;
	/**当前评论的评论内容对象**/
	Comment comment = null;
	Context context;
	public Handler mHandler;
	public View parent;

	public CustomTextView(Context context) {
		super(context);
		this.context = context;
		setOnClickListener(this);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnClickListener(this);
	}

	/**
	 * These values go unchanged to the reply window's show call in onClick.
	 */
	public void init(Handler mHandler, View parent, long dynId, long uid)
	{
		this.mHandler = mHandler;
		this.parent = parent;
		this.dynId = dynId;
		this.uid = uid;
	}
	
	public void setComment(Comment c)
	{
		comment = c;
		String str = c.nickName;
		// With a null nickname, the text and the spans from any earlier call stay as they were.
		if(str != null)
		{
			SpannableString spStr = new SpannableString(str);
			clickSpan = new CustomClickableSpan(context, str, Long.parseLong(c.uid));
			spStr.setSpan(clickSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			setText(spStr);
			System.out.println(c+"------------------");
			// -2 marks a top-level comment (the reply window sets it) and -1 means no parent
			// comment, so only other values add the reply prefix.
			if(c.commentParentId != -2 && c.commentParentId!=-1){//是回复某条评论时，显示“回复 xxx”
				append(" 回复 ");
				String parentNick = c.parentNickname;				
				SpannableString spParentNick = new SpannableString(parentNick);
				clickSpana = new CustomClickableSpan(context, parentNick, c.parentId);		
				spParentNick.setSpan(clickSpana, 0, parentNick.length(), 100);
				append(spParentNick);
			}
			append(": ");
			String cc = c.content;//评论者向被回复着发布的评论内容
			
			// Rexp returns the matched expression codes in order; an empty list means the content
			// is appended as plain text.
			List<String> list = FoundCircleHttpUtils.Rexp(cc, "\\\\\\\\[Uu]{1}[\\d]{3}[0-9a-zA-Z]{1}[0-9A-F]{0,4}");
			
			if(list.size()>0)
			{
				// Fills expression_map before any code is looked up.
				Expressions.initmap();
				// start stays 0 because cc is cut after each image: for "ab[X]cd[Y]e", b=2 appends
				// "ab", cc becomes "cd[Y]e", b=2 appends "cd", and the leftover "e" is appended
				// after the loop.
				int start=0;
				for(String ap:list)
				{
					int b = cc.indexOf(ap);
					append(cc.subSequence(start, b));
					Integer i=Expressions.expression_map.get(ap);
					// If a code has no mapping or drawable, cc is not cut, so that code is later
					// appended as plain text with the text that follows it.
					if(i!=null)
					{
						Drawable d=getResources().getDrawable(i);
						if(d!=null)
						{
							SpannableString t = new SpannableString(ap);
							// The drawable is drawn at half its intrinsic width and height.
							d.setBounds(0, 0, d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);
							ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
							t.setSpan(span, 0, ap.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							append(t);
							cc = cc.substring(b+ap.length());
						}
					}
				}
				if(cc.length()>0)
					append(cc);
				
			}
			else
				append(cc);
			
			setMovementMethod(LinkMovementMethod.getInstance());//开始点击监听
		}
	}

	@Override
	public void onClick(View arg0) {
		// flag ends true if either name span reports isClick; each flag is reset so the next tap
		// starts false.
		boolean flag = false;
		if(clickSpan != null){
			flag = clickSpan.isClick || flag;
			clickSpan.isClick = false;
		}
		if(clickSpana != null){
			flag = clickSpana.isClick || flag;
			clickSpana.isClick = false;
		}
		if(!flag){
			// The context must be an Activity, or this cast throws ClassCastException.
			FoundCircleReplyPopupWindow popWindow = new FoundCircleReplyPopupWindow((Activity)context, mHandler);
			popWindow.show(parent,comment,dynId,uid);
		}
	}

}
