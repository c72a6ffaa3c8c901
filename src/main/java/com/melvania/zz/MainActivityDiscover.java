/*
 * Wires the discover screen's buttons and sends each click to a destination activity. Web
 * destinations open WebViewActivity with the page address in a "url" extra; the shop and station
 * entries pick their address from the user's shop domain or station info, and several buttons lead
 * to the same NowDoingActivity.
 */
package com.melvania.zz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.zhuiactivity.LoginUntils;
import com.melvania.zz.zhuiactivity.MyAttentionStationActivity;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuichatactivity.MulticastGuildActivity;

public class MainActivityDiscover implements View.OnClickListener {

	private MainActivity act;
	private View root;

	/**
	 * Every button, the right title text and the unions layout share this instance as their click
	 * listener.
	 */
	public MainActivityDiscover(MainActivity act, View root) {
		this.act = act;
		this.root = root;
		Button btn_my_shop = (Button) root.findViewById(R.id.btn_my_shop);
		Button btn_zhuidian = (Button) root.findViewById(R.id.btn_zhuidian);
		Button btn_my_zoom = (Button) root.findViewById(R.id.btn_my_zoom);
		Button btn_qunbotai = (Button) root.findViewById(R.id.btn_qunbotai);
		Button btn_shangquan = (Button) root.findViewById(R.id.btn_shangquan);
		Button btn_my_qiuzhi = (Button) root.findViewById(R.id.btn_my_qiuzhi);
		Button btn_m2c = (Button) root.findViewById(R.id.btn_m2c);
		Button btn_luntan = (Button) root.findViewById(R.id.btn_luntan);
		Button btn_zhaoshang = (Button) root.findViewById(R.id.btn_zhaoshang);
		TextView right_btn = (TextView) root.findViewById(R.id.right);

		root.findViewById(R.id.myunions_layout).setOnClickListener(this);
		right_btn.setOnClickListener(this);
		btn_my_shop.setOnClickListener(this);
		btn_zhuidian.setOnClickListener(this);
		btn_my_zoom.setOnClickListener(this);
		btn_qunbotai.setOnClickListener(this);
		btn_shangquan.setOnClickListener(this);
		btn_my_qiuzhi.setOnClickListener(this);
		btn_m2c.setOnClickListener(this);
		btn_luntan.setOnClickListener(this);
		btn_zhaoshang.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh bundle per click keeps extras from one destination out of the next.
		Bundle bundle = new Bundle();
		switch (id) {

		case R.id.right:
			Intent intent = new Intent();
			intent.setClass(act, WebViewActivity.class);
			bundle.putString("url", "http://m.portal.example/c/index.htm");
			intent.putExtras(bundle);
			act.startActivity(intent);
			break;
		// 店铺
		case R.id.btn_my_shop:
			intent = new Intent(act, WebViewActivity.class);
			bundle.putString("url", "http://m.portal.example/mcenter/order.htm");
			intent.putExtras(bundle);
			act.startActivity(intent);
			break;
		// 追店
		case R.id.btn_zhuidian:
			intent = new Intent(act, WebViewActivity.class);
			String url;
			// A non-empty shop domain becomes a subdomain of the mobile site; a null or empty one
			// falls back to the generic shop page.
			if (act.userInfo.getShopDomain() != null
					&& !"".equals(act.userInfo.getShopDomain())) {
				url = "http://" + act.userInfo.getShopDomain()
						+ ".m.portal.example/";
			}else{
				url = "http://m.portal.example/mcenter/shop.htm";
			}
			
			bundle.putString("url", url);
			intent.putExtras(bundle);
			act.startActivity(intent);
			break;
		// 空间
		case R.id.btn_my_zoom:
			intent = new Intent(act, WebViewActivity.class);
			// The user's space name is appended as the path of the space page.
			bundle.putString("url", "http://net.portal.example/"
					+ act.userInfo.getSpaceName());
			 intent.putExtras(bundle);
			 act.startActivity(intent);
			break;
		// 群播台
		case R.id.btn_qunbotai:
			// With no station info, a static flag on the guide activity is set before opening it;
			// otherwise the station page is built from the union code.
			StationInfo stationInfo=LoginUntils.initStation(act);
			if(stationInfo==null){
				MulticastGuildActivity.flag = true;
				intent = new Intent(act, MulticastGuildActivity.class);
			}else{
				intent = new Intent(act, WebViewActivity.class);
				bundle.putString("url", "http://q.portal.example/"+stationInfo.getUnionDetail().getCode());
				intent.putExtras(bundle);
			}
			act.startActivity(intent);
			break;
		// 商圈
		case R.id.btn_shangquan:
			 // The business circle, m2c, forum, merchant and job buttons all open NowDoingActivity
			 // with no extras.
			 intent = new Intent(act, NowDoingActivity.class);
			 act.startActivity(intent);
			break;
		case R.id.btn_m2c:
			 intent = new Intent(act, NowDoingActivity.class);
			 act.startActivity(intent);
			break;
		// 论坛
		case R.id.btn_luntan:
			 intent = new Intent(act, NowDoingActivity.class);
			 act.startActivity(intent);
			break;
		case R.id.btn_zhaoshang:
			 intent = new Intent(act, NowDoingActivity.class);
			 act.startActivity(intent);
			break;

		case R.id.btn_my_qiuzhi:
			intent = new Intent(act, NowDoingActivity.class);
			act.startActivity(intent);
			break;

		// 我的联盟
		case R.id.myunions_layout:
			 intent = new Intent(act, MyAttentionStationActivity.class);
			 Bundle bundle1=new Bundle();
			 // MyAttentionStationActivity receives an int under "fromme".
			 bundle1.putInt("fromme", 90);
			 intent.putExtras(bundle1);
			 act.startActivity(intent);
			break;
		}
		
	}

	// 通用页面转跳
	public void startIntentActivity(Class clazz) {
		// Starts any activity class from the host activity with an empty intent and no extras.
		Intent intent = new Intent();
		intent.setClass(act, clazz);
		act.startActivity(intent);
	}

}
