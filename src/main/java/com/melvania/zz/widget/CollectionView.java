/*
 * Chat bubble for a shared news item that opens its page in WebViewActivity when tapped.
 * setShareNews parses the message string into a ShareNewsChatBean, shows its image only when an
 * image URL is present, and fills the two text views. onClick reads the URL from that same bean,
 * so setShareNews must run first.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.ShareNewsChatBean;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.zhuiactivity.WebViewActivity;

/**
 * 收藏View
 *
 */
public class CollectionView extends LinearLayout implements View.OnClickListener{

	private Context context;
	private LinearLayout bg;
	private ShareNewsChatBean sn;
	private ImageView iview_collect;
	private BigParseBiaoQingTextView tv_mycontent;
	private TextView title;
	public CollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.collection_view,this);
		iview_collect = (ImageView) view.findViewById(R.id.iview_collect);
		bg = (LinearLayout) view.findViewById(R.id.bg);
		tv_mycontent = (BigParseBiaoQingTextView) view.findViewById(R.id.tv_mycontent);
		title = (TextView) view.findViewById(R.id.resource);
		setOnClickListener(this);
		// The inner text view gets the same listener, so a tap on the text also opens the page.
		tv_mycontent.setOnClickListener(this);
	}
	
	public void setShareNews(String string,boolean isComMsg) {
		
		// Only sent messages change the background; received ones keep the layout's default.
		if (!isComMsg) {
			bg.setBackgroundResource(R.drawable.chat_right_collection);
		}
		sn = ShareNewsChatBean.getShareNews(string);
		
		if (sn.getUrlImg() != null) {
			iview_collect.setVisibility(VISIBLE);
			MyApplication.getIns().display(sn.getUrlImg(), iview_collect, R.drawable.deafault_image);
		}else {
			iview_collect.setVisibility(GONE);
		}
		// Source goes into the emoticon-aware text view and content into the title view.
		tv_mycontent.setText(sn.getSource());
		title.setText(sn.getContent());
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(context, WebViewActivity.class);
		bundle.putString("url", sn.getUrl());
		intent.putExtras(bundle);
		context.startActivity(intent);		
	}
	
}
