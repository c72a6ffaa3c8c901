/*
 * Shows the app version and offers two actions: rating the app in a store and opening the feedback
 * screen. initView reads the version name through getVersionName and registers the three clickable
 * views. onClick sends the rate action to an external store app and the feedback action to
 * FeedbackActivity.
 */
package com.melvania.zz.zhuizhuime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;

/**
 * 关于追追: 版本号、去评分、意见反馈
 */
public class AboutMelvaniaActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView tview_title;
	private TextView tv_version;
	private RelativeLayout rl_go_score;
	private RelativeLayout rl_feedback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.rl_go_score:// 去评分
			// The market scheme URI carries this app's package name, so any installed store app
			// can open the listing. When no activity handles it, the exception is caught and a
			// toast explains instead of crashing.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_feedback:// 意见反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_abouttrlie);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("关于追追");
		tv_version = (TextView) findViewById(R.id.tv_version);
		// When the version lookup fails, getVersionName returns an empty string and the label ends
		// at "V".
		tv_version.setText("追追 V" + getVersionName());
		backBtn.setOnClickListener(this);
		rl_go_score = (RelativeLayout) findViewById(R.id.rl_go_score);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_go_score.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
	}

	/** 当前版本名 */
	private String getVersionName() {
		try {
			// Flags 0 request only the basic package info, which is enough to read versionName.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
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
