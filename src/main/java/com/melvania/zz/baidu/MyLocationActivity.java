/*
 * Screen with two modes chosen by the isSelect extra. In view mode it shows the address and
 * coordinates passed in. In select mode it locates the device on a background thread,
 * reverse-geocodes the point, and lets the send button return the result. The located flag ties
 * locate and onClick together: send works only after a lookup has succeeded, and each relocate
 * clears the flag first. coordinateText and getAddress are static, and GroupGeoCoder uses
 * coordinateText as well.
 */
package com.melvania.zz.baidu;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.ChatLocaction;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 显示一个位置（聊天里的位置消息），或定位我当前的位置供发送（isSelect为true时）
 * 不用百度地图：地图处只显示经纬度
 * 传入: "longitude","latitude"(double), "addrStr"(String), "isSelect"(boolean)
 * 选择模式下点发送返回 RESULT_OK，带同样的 "longitude","latitude","addrStr"
 */
public class MyLocationActivity extends BaseActivity {
	private ProgressBar progressBar1;
	private TextView location_info;
	private TextView bmapView;
	private TextView location_right_btn;
	private ImageView reloc_btn;

	/**
	 * Set once in initView; it decides whether the send and relocate buttons are shown and whether
	 * the place comes from extras or from locate.
	 */
	private boolean isSelect;
	/**
	 * The current place; in select mode it is written only on the UI thread after a successful
	 * locate, and read when sending.
	 */
	private double longitude;
	private double latitude;
	private String addrStr;
	/** 选择模式下是否已定位成功 */
	private boolean located;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_baidu);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		location_info = (TextView) findViewById(R.id.location_info);
		bmapView = (TextView) findViewById(R.id.bmapView);
		location_right_btn = (TextView) findViewById(R.id.location_right_btn);
		reloc_btn = (ImageView) findViewById(R.id.reloc_btn);
		((ImageView) findViewById(R.id.return_main)).setOnClickListener(this);
		location_right_btn.setOnClickListener(this);
		reloc_btn.setOnClickListener(this);

		Intent intent = getIntent();
		isSelect = intent.getBooleanExtra("isSelect", false);
		if (isSelect) {
			location_right_btn.setText("发送");
			location_right_btn.setVisibility(View.VISIBLE);
			reloc_btn.setVisibility(View.VISIBLE);
			locate();
		} else {
			location_right_btn.setVisibility(View.GONE);
			reloc_btn.setVisibility(View.GONE);
			progressBar1.setVisibility(View.GONE);
			longitude = intent.getDoubleExtra("longitude", 0);
			latitude = intent.getDoubleExtra("latitude", 0);
			addrStr = intent.getStringExtra("addrStr");
			showPlace();
		}
	}

	/** 显示地址和经纬度 */
	private void showPlace() {
		// A null or empty address shows the unknown-address text; the coordinates are shown in
		// every case, 0 included.
		location_info.setText(addrStr == null || addrStr.length() == 0 ? "未知地址" : addrStr);
		bmapView.setText(coordinateText(latitude, longitude));
	}

	/** 定位我当前的位置，再查出地址 */
	private void locate() {
		// Cleared before the new lookup, so a send pressed meanwhile is refused instead of
		// returning the previous place.
		located = false;
		progressBar1.setVisibility(View.VISIBLE);
		location_info.setText("正在获取位置...");
		bmapView.setText("");
		new Thread() {
			@Override
			public void run() {
				// 经纬度都为0表示位置未知
				final ChatLocaction location = StringUtil.getChatLocation(MyLocationActivity.this);
				// A point of exactly 0,0 counts as unknown, and no address lookup is done for it.
				final boolean known = location.getLatitude() != 0 || location.getLongitude() != 0;
				// Reverse geocoding blocks on the network, so it stays on this thread, and its
				// result may still be null.
				final String address = known
						? getAddress(MyLocationActivity.this, location.getLatitude(), location.getLongitude()) : null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar1.setVisibility(View.GONE);
						if (!known) {
							location_info.setText("获取位置失败");
							Toast.makeText(MyLocationActivity.this, "获取位置失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Fields change only here, after success; a failed attempt leaves the
						// earlier values but keeps located false.
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						addrStr = address;
						located = true;
						showPlace();
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_main:
			finish();
			break;
		case R.id.location_right_btn:
			if (!located) {
				Toast.makeText(this, "还没有获取到位置", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("longitude", longitude);
			data.putExtra("latitude", latitude);
			// A null address is sent as an empty string, so the receiver always gets a non-null
			// addrStr.
			data.putExtra("addrStr", addrStr == null ? "" : addrStr);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.reloc_btn:
			locate();
			break;
		default:
			break;
		}
	}

	/** 经纬度的显示文字 */
	public static String coordinateText(double latitude, double longitude) {
		// Locale.US keeps a dot as the decimal separator; with six decimals, latitude 39.9042
		// prints as 39.904200, on its own line above the longitude.
		return String.format(Locale.US, "纬度: %.6f\n经度: %.6f", latitude, longitude);
	}

	/**
	 * 经纬度查地址文字（Android的Geocoder，要联网，不在主线程调用），查不到时返回 null
	 */
	public static String getAddress(Context context, double latitude, double longitude) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address address = list.get(0);
			// The first address line is preferred when the Address has one.
			if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
				return address.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			// Otherwise the text is built from admin area, locality, sub-locality, street and
			// feature name, in that order. A part already contained in the text so far is skipped,
			// so a feature name equal to the street is not added twice.
			for (String part : new String[] { address.getAdminArea(), address.getLocality(),
					address.getSubLocality(), address.getThoroughfare(), address.getFeatureName() }) {
				if (part != null && sb.indexOf(part) < 0) {
					sb.append(part);
				}
			}
			// An address with none of these parts gives null rather than an empty string.
			return sb.length() > 0 ? sb.toString() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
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
