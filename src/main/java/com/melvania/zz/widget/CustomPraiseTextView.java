/*
 * Renders a list of likes as one line of clickable nicknames, each followed by splitStr, and
 * tracks which uids are already shown. setList must run first: it keeps the caller's list, fills
 * uidSet, builds the text and sets isLiked when the given Praise's uid appears. addPraise and
 * removePraise then edit that same list and the text. Each of them sends message 1000 to mHandler
 * when a handler is set, whether or not anything changed.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.bean.Praise;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomPraiseTextView extends TextView{
	public Praise p;
	/**点赞信息分隔标志**/
	public static String splitStr = " ";
	public Handler mHandler;
	/**
	 * Uids whose names are already in the text; a uid that repeats in the list is drawn only once.
	 */
	private Set<String> uidSet = new HashSet<String>();
	/**
	 * Set by setList and removePraise when the passed Praise's uid is found in the list; only
	 * resetView clears it.
	 */
	public boolean isLiked = false;
	Context context;	
	/**
	 * Null until setList runs, and addPraise and removePraise both dereference it, so setList must
	 * come first.
	 */
	private List<Praise> list = null;

	public CustomPraiseTextView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomPraiseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Empties and hides the view and forgets the shown uids, but leaves list as it is.
	 */
	public  void resetView()
	{
		setText("");
		isLiked = false;
		setVisibility(View.GONE);
		uidSet.clear();
	}

	public void setHandler(Handler mHandler)
	{
		this.mHandler = mHandler;
	}

	/**移除某个人点赞**/
	public void removePraise(Praise mPraise)
	{
        // Nothing is edited unless this uid was shown; otherwise only the handler message goes
        // out.
        if(uidSet.remove(mPraise.uid)){
		    // This removal uses Praise equality, while the loop below removes the first remaining
		    // entry with the same uid.
		    boolean flag = list.remove(mPraise);
		    for(int i=0;i<list.size();i++){
		    	if(list.get(i).uid.equals(mPraise.uid)){
		    		list.remove(i);
		    		break;
		    	}
		    }
			// The text is rebuilt from scratch: resetView empties and hides the view, then the
			// loop appends every remaining name again.
			resetView();
			uidSet.clear();
			System.out.println("size-------->"+list.size());
			if(flag){
				for(Praise mPraise2 :list)//遍历list
				{
					
					// The view is made visible before the null check, so an entry with a null
					// nickname still shows the view but adds no text.
					if(uidSet.add(mPraise2.uid)){//点赞人uid集合中还没有这个人的uid，就添加进去
						setVisibility(View.VISIBLE);
						String str = mPraise2.nickName;
						if(str == null)
							continue;
						SpannableString spStr = new SpannableString(str);
						//点赞人名字的可点击对象
						CustomClickableSpan clickSpan = new CustomClickableSpan(context, str, Long.parseLong(mPraise2.uid));
						clickSpan.isCollention = true;
						spStr.setSpan(clickSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						append(spStr);//把spstr对象加到后面
						append(splitStr);//把“ ”加到后面
					}
					if(mPraise.uid.equals(mPraise2.uid))//传入的点赞人在list集合中
					{
						isLiked = true;
					}
				}
			}
			
			setMovementMethod(LinkMovementMethod.getInstance());
			invalidate();
			// With an empty list the text is "" (length 0) and the view is hidden; a one-letter
			// name plus the separator has length 2 and stays visible.
			if(getText().length()<2){
				setVisibility(GONE);
			}
        }
        if(mHandler != null)
     		mHandler.sendEmptyMessage(1000);
	}
	/**添加某个人点赞
	 * */
	public void addPraise(Praise mPraise)
	{
		// The new like goes to index 0 of list but is appended at the end of the text, so the two
		// orders differ until the text is rebuilt.
		if(uidSet.add(mPraise.uid)){//尝试向点赞人集合中加一个人
			                        //如果加成功 uidset里面不包含这个人
			list.add(0, mPraise);
			setVisibility(View.VISIBLE);
			String str = mPraise.nickName;
			SpannableString spStr = new SpannableString(str);
			// The uid must parse as a long, or parseLong throws NumberFormatException.
			CustomClickableSpan clickSpan = new CustomClickableSpan(context, str, Long.parseLong(mPraise.uid));
			clickSpan.isCollention = true;
			spStr.setSpan(clickSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			append(spStr);
			append(splitStr);
			setVisibility(View.VISIBLE);
		}
		if(mHandler != null)
			mHandler.sendEmptyMessage(1000);
	}

	public void setList(List<Praise> list,Praise mPraise)
	{
		// Only uidSet is cleared, not the text, so a second setList without resetView appends the
		// names again.
		uidSet.clear();
		this.list = list;
        for(Praise mPraise2 :list)
		{
			if(uidSet.add(mPraise2.uid)){//如果uidset中原来不包含这个人
				setVisibility(View.VISIBLE);//找到了这个人 就可以显示
				String str = mPraise2.nickName;
				System.out.println(str+"-------------str--------------");
				if(str == null)
					continue;
				SpannableString spStr = new SpannableString(str);
				CustomClickableSpan clickSpan = new CustomClickableSpan(context, str, Long.parseLong(mPraise2.uid));
				clickSpan.isCollention = true;
				spStr.setSpan(clickSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				append(spStr);
				append(splitStr);
			}
			if(mPraise.uid.equals(mPraise2.uid))//证明自己在点赞的人集合中
			{
				isLiked = true;
			}
		}
		// Without a LinkMovementMethod, the ClickableSpans on the names get no taps.
		setMovementMethod(LinkMovementMethod.getInstance());
		invalidate();
	}

	private void invalidateView() {
	}
}
