/*
 * Placeholder screen for features that are not available yet. initView shows a fixed title and
 * notice and wires the back button to finish. The lifecycle hooks and the task callback are left
 * empty.
 */
package com.melvania.zz;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.task.BaseTask;

/**
 * 正在开发中的功能(商圈、m2c、论坛、招商、求职)
 */
public class NowDoingActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView tview_title;
	private TextView tv_tips;

	@Override
	public void onClick(View v) {
		// Only the back button is registered in initView, so any other id falls through to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nowdoing);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("敬请期待");
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setText("该功能正在开发中，敬请期待！");
		backBtn.setOnClickListener(this);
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
