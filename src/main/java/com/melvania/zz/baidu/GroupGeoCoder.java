/*
 * Screen that shows a shared place's address text, taken from the city extra, and then its
 * coordinates looked up off the main thread. initView fills in the address at once and starts a
 * thread that runs the platform Geocoder. The result is posted back to the UI thread as text
 * formatted by MyLocationActivity.coordinateText.
 */
package com.melvania.zz.baidu;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 显示圈子分享的位置：传入 "city"（分享时的地址文字），查出它的经纬度一起显示
 * 不用百度地图：地图处只显示经纬度
 */
public class GroupGeoCoder extends BaseActivity {
	private TextView location_info;
	private TextView bmapView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.geocoder);
		((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.tview_title)).setText("位置");
		location_info = (TextView) findViewById(R.id.location_info);
		bmapView = (TextView) findViewById(R.id.bmapView);

		Bundle bundle = getIntent().getExtras();
		final String city = bundle == null ? null : bundle.getString("city");
		// Missing extras or an empty city skip the lookup entirely.
		if (city == null || city.length() == 0) {
			location_info.setText("未知地址");
			return;
		}
		location_info.setText(city);
		bmapView.setText("正在查找位置...");
		// 地址解析为经纬度
		new Thread() {
			@Override
			public void run() {
				final Address address = geocode(city);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (address != null) {
							bmapView.setText(MyLocationActivity.coordinateText(address.getLatitude(),
									address.getLongitude()));
						} else {
							bmapView.setText("没有找到该位置的经纬度");
						}
					}
				});
			}
		}.start();
	}

	/** 地址文字查经纬度（Android的Geocoder），查不到时返回 null */
	private Address geocode(String city) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocationName(city, 1);
			// Only one match is requested, and it is used only when it carries both latitude and
			// longitude. Otherwise, and on IOException, null makes the UI show the not-found text.
			if (list != null && !list.isEmpty() && list.get(0).hasLatitude() && list.get(0).hasLongitude()) {
				return list.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void beforeEveryVisable() {
	}

	@Override
	protected void afterEveryInVisable() {
	}

	@Override
	protected void beforeDestory() {
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}
}
