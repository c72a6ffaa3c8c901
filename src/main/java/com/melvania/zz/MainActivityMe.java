/*
 * Drives the "me" page inside a view hosted by a BaseActivity. The constructor reads the stored
 * user, fills in the avatar, nickname and account label, and registers itself as the click handler
 * for five views. onClick sends each of those views to its own screen, passing the user id or
 * station info where needed. A static helper posts the token to the station endpoint on a
 * background thread and shows a toast for error codes.
 */
package com.melvania.zz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuiactivity.LoginUntils;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;
import com.melvania.zz.zhuichatactivity.MulticastGuildActivity;
import com.melvania.zz.zhuizhuime.MyColleactionActivity;
import com.melvania.zz.zhuizhuime.MyDetailActivity;
import com.melvania.zz.zhuizhuime.MyShareActivity;
import com.melvania.zz.zhuizhuime.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityMe implements View.OnClickListener {
	
	private View root;
	
	private BaseActivity act;
	
	/**
	 * Static, so each new instance overwrites it with the view from its own root; the same holds
	 * for userName.
	 */
	public static ImageView headImg;
	private UserInfo userInfo;
	private TextView zhuizhui_number;

	public static TextView userName;

	public MainActivityMe(BaseActivity act, View root) {
		this.act = act;
		this.root = root;

		// Read from shared preferences once per instance; the lines below call methods on it and
		// on its nickname without null checks.
		userInfo = SharePreferenceUtil.getUser(act);

		root.findViewById(R.id.meBtn01).setOnClickListener(this);
		root.findViewById(R.id.meBtn02).setOnClickListener(this);
		root.findViewById(R.id.meBtn03).setOnClickListener(this);
		root.findViewById(R.id.meBtn06).setOnClickListener(this);
		root.findViewById(R.id.allheadLayout).setOnClickListener(this);
		headImg = (ImageView) root.findViewById(R.id.headImg);
		userName = (TextView) root.findViewById(R.id.username);
		zhuizhui_number = (TextView) root.findViewById(R.id.zhuizhui_number);

		// The avatar is only loaded when a URL is stored, and the small default head is passed as
		// the placeholder for the display call.
		if (!TextUtils.isEmpty(userInfo.getHeadImageUrl())) {
			MyApplication.getIns().display(
					userInfo.getHeadImageUrl(), headImg,
					R.drawable.icon_defaulthead_small);
		}
		// An empty nickname is replaced by the no_setting_tips string.
		userName.setText(userInfo.getNickName().equals("") ? act.getResources()
				.getString(R.string.no_setting_tips) : userInfo.getNickName());

		zhuizhui_number.setText("追追号：" + userInfo.getAccount());
	}

	public static void getMyStationInfo() {
		new Thread() {
			public void run() {
				try {
					// 需要调用Looper.prepare()和Looper.loop()才能toast  
				    Looper.prepare();  
					JSONObject jo = new JSONObject();
					// The token comes from the static UserInfo.token, and the JSON text is
					// appended to the query, giving for example
					// ...getMyStationInfo.do?{"token":"abc"}.
					jo.put("token", UserInfo.token);
					String params = String.valueOf(jo);
					String URLpath = Constants.BASE_API1
							+ "/station/getMyStationInfo.do?" + params;

					Logger.LogShow("--getUserListFromServer--" + URLpath);

					// MainActivity.instance is used as the context here and for the toasts, so it
					// must be set before this method is called.
					HttpConnection connection = new HttpConnection(URLpath,
							Request_TYPE.POST, MainActivity.instance);

					JSONObject resultMsg = connection.getResponse().getJsonObj();
					String code = resultMsg.getString("code");
					Logger.LogShow("--getMyStationInfo--" + resultMsg.toString());

					// Code "0" is the success branch, "606" shows a timeout toast, "2" shows
					// nothing, and any other code shows a generic failure toast.
					if ("0".equals(code)) {
						new Gson();
						resultMsg.getJSONObject("results");
					}else if (code.equals("606")) {
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					} else if (!"2".equals(code)) {
						Toast.makeText(MainActivity.instance, "获取失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A JSON error is only printed; control still falls through to Looper.loop().
					e.printStackTrace();
				}
				   // Runs the worker thread's message queue so that queued toasts get shown; the
				   // call blocks until the looper quits.
				   Looper.loop();
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meBtn01:
			Intent meBtn01 = new Intent(act, MyShareActivity.class);
			Bundle bundle = new Bundle();
			// MyShareActivity receives the current user's id under the key "uid".
			bundle.putLong("uid", userInfo.getId());
			meBtn01.putExtras(bundle);
			act.startActivity(meBtn01);
			break;
		case R.id.meBtn02:
			Intent meBtn02 = new Intent(act, MyColleactionActivity.class);
			act.startActivity(meBtn02);
			break;
		case R.id.meBtn06:
			Intent meBtn06 = new Intent(act, SettingsActivity.class);
			act.startActivity(meBtn06);
			break;
		case R.id.allheadLayout:
			Intent meBtnmy = new Intent(act, MyDetailActivity.class);
			act.startActivity(meBtnmy);
			break;
		case R.id.meBtn03:
			// When a station is found, its detail screen opens with the station under
			// "stationInfo" and 90 under "fromme"; otherwise MulticastGuildActivity.flag is set
			// before the guild screen is started.
			StationInfo info = LoginUntils.initStation(act);
			if(info!=null){
				Intent jumpToIntroduce = new Intent(act,
						MultiGuildItemActivity.class);
				Bundle infoBundle = new Bundle();
				infoBundle.putInt("fromme", 90);
				infoBundle.putSerializable("stationInfo", info);
				jumpToIntroduce.putExtras(infoBundle);
				act.startActivity(jumpToIntroduce);
			}else{
				MulticastGuildActivity.flag=true;
				Intent meBtn03 = new Intent(act, MulticastGuildActivity.class);
				act.startActivity(meBtn03);
			}
			break;
		default:
			break;
		}

	}

}
