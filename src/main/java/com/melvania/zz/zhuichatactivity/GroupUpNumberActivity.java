/*
 * Shows the signed-in user's head image and nickname with a notice that raising the group member
 * limit is not available yet. initView builds the whole screen in one pass, and the back button is
 * the only control wired to onClick.
 */
package com.melvania.zz.zhuichatactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.task.BaseTask;

/**
 * 群人数上限: 当前账号与升级群人数的说明
 */
public class GroupUpNumberActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView tview_title;
	private ImageView group_user_icon;
	private TextView group_user_name;
	private TextView group_creat_user;
	private TextView group_creat_user_tips;

	/**
	 * Only the back button is registered as a click target, so every other view id falls through
	 * to the default branch.
	 */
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
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_groupupnumber);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("群人数");
		group_user_icon = (ImageView) findViewById(R.id.group_user_icon);
		group_user_name = (TextView) findViewById(R.id.group_user_name);
		group_creat_user = (TextView) findViewById(R.id.group_creat_user);
		group_creat_user_tips = (TextView) findViewById(R.id.group_creat_user_tips);

		// userInfo is inherited from BaseActivity; the small default head drawable is passed as
		// the third argument to the image loader alongside the URL.
		MyApplication.getIns().display(userInfo.getHeadImageUrl(), group_user_icon, R.drawable.icon_defaulthead_small);
		group_user_name.setText(userInfo.getNickName());
		group_creat_user.setText("升级群人数上限");
		group_creat_user_tips.setText("升级群人数上限的功能正在开发中，敬请期待！");
		backBtn.setOnClickListener(this);
	}

	/**
	 * These BaseActivity hooks stay empty because the screen starts no tasks and keeps no state to
	 * refresh.
	 */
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
