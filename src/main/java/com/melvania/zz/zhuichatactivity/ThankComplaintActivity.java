/*
 * Shows a fixed thank-you screen after a complaint. initView sets the layout and title, and shows
 * the right-hand button labelled as done. Both that button and the back arrow close the activity,
 * and the other base-class hooks do nothing.
 */
package com.melvania.zz.zhuichatactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;

/**
 * 感谢投诉
 * 
 */
public class ThankComplaintActivity extends BaseActivity
{

	private ImageView backBtn;
	private TextView tview_title;
	private Button right_btn;
	@Override
	public void onClick(View view)
	{
		// Both handled buttons end in finish(), so nothing is returned to the caller and the
		// previous screen shows again.
		switch (view.getId())
		{
		case R.id.right_btn:
			finish();
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_thank_complaint);
		
		backBtn=(ImageView)findViewById(R.id.backBtn);
		tview_title=(TextView)findViewById(R.id.tview_title);
		tview_title.setText("感谢投诉");
		right_btn=(Button)findViewById(R.id.right_btn);
		right_btn.setText("完成");
		right_btn.setVisibility(View.VISIBLE);
		
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@Override
	protected void beforeEveryVisable()
	{

	}

	@Override
	protected void afterEveryInVisable()
	{

	}

	@Override
	protected void beforeDestory()
	{

	}

	@Override
	public void executeTaskResult(BaseTask task, Object data)
	{

	}

	

}
