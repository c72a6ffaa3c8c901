/*
 * Shows a chat image in a left or right bubble and opens the image browser on tap. setUrl keeps
 * the raw message value and strips the clzz@-image: marker before loading the image. onClick
 * strips the marker again from the stored value and passes the plain address to
 * FoundCircleHttpUtils.imageBrower, so setUrl must be called before any click.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvania.zz.R;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;

public class ChatImageView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	
	private RelativeLayout layout_image;
	private RoundRectImageView locationImg;
	
	private String url;
	public ChatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.imageview_view, this);
		layout_image = (RelativeLayout) view.findViewById(R.id.layout_image);
		locationImg = (RoundRectImageView) view.findViewById(R.id.locationImg);
		setOnClickListener(this);
	}
	
	/**
	 * @param url  url
	 * @param isComMsg 是否接收 true为接收 false为发送
	 */
	public void setUrl(String url,boolean isComMsg) {
		this.url = url;
		//替换之前设定的标识
		String string = url.replace("clzz@-image:", "");
		if (!string.startsWith("http")) {
			MyApplication.getIns().display(string, locationImg, R.drawable.deafault_image);
		}else {
			MyApplication.getIns().display(string, locationImg, R.drawable.deafault_image);
		}
		if (isComMsg) {
			layout_image.setBackgroundResource(R.drawable.chat_left_imageview);
		}else {
			layout_image.setBackgroundResource(R.drawable.chat_right_imageview);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// Index 0 selects the only entry in this one-element array.
		FoundCircleHttpUtils.imageBrower(context, 0, new String[] {url.replace("clzz@-image:", "")});
	}
	
}
