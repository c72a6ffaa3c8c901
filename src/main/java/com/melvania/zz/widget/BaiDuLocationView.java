/*
 * Shows a chat bubble with a location snapshot image and opens the location screen when tapped.
 * setLocation parses the message string into a BaiduData, loads its image URL into the rounded
 * image and picks the bubble background. onClick then reads longitude, latitude and address from
 * that same BaiduData, so setLocation must run before the view is clicked.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvania.zz.R;
import com.melvania.zz.baidu.BaiduData;
import com.melvania.zz.baidu.MyLocationActivity;
import com.melvania.zz.config.MyApplication;

public class BaiDuLocationView extends RelativeLayout implements View.OnClickListener{

	private Context context;
	
	private RelativeLayout layout_image;
	private RoundRectImageView locationImg;
	
	private BaiduData baidu;
	
	public BaiDuLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.baidu_view, this);
		layout_image = (RelativeLayout) view.findViewById(R.id.layout_image);
		locationImg = (RoundRectImageView) view.findViewById(R.id.locationImg);
		setOnClickListener(this);
	}

	public void setLocation(String str,boolean isComMsg) {
		baidu = new BaiduData(str);
		MyApplication.getIns().display(baidu.getUrl(), locationImg, R.drawable.deafault_image);
		// Received messages use the left-side bubble and sent messages the right-side one.
		if (isComMsg) {
			layout_image.setBackgroundResource(R.drawable.chat_left_imageview);
		}else {
			layout_image.setBackgroundResource(R.drawable.chat_right_imageview);
		}
	}
	
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(context, MyLocationActivity.class);
		intent.putExtra("longitude", baidu.getLongitude());
		intent.putExtra("latitude", baidu.getLatitude());
		intent.putExtra("addrStr", baidu.getCurrentAddress());
		intent.putExtra("isSelect", false);
		context.startActivity(intent);
	}
	
	
}
