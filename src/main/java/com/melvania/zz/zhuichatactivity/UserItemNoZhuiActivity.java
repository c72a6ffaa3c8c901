/*
 * Shows a phone contact who has not joined the app and lets the viewer invite them by SMS.
 * initView reads a ContactItem from the extras into the name, phone and hint views and keeps its
 * number in the phone field. The send button passes that number to sendMsg, which opens the
 * messaging app with a prefilled invitation. send is a second path that sends the same text
 * directly through SmsManager and records it in the sent-messages provider; no code in this class
 * calls it.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.ContactItem;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.task.BaseTask;

import java.util.List;

/**
 * 联系人并未使用追追页面
 * 
 */
public class UserItemNoZhuiActivity extends BaseActivity
{

	private RoundImageView headImg;
	private TextView tview_nickName;
	private TextView tview_phone;
	private ImageView backBtn;
	private Button send_friend;
	private TextView tview_title;
	private TextView tishiMsg;
	private String uid;
	/**
	 * Set from the ContactItem in initView; it stays null when the activity starts without extras.
	 */
	private String phone;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.right_btn:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("add_uid", uid);
			intent.setClass(UserItemNoZhuiActivity.this,
					ApplyAddFriendActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.send_friend:
			sendMsg(phone);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_item_nozhui);

		backBtn = (ImageView) findViewById(R.id.backBtn);
		headImg = (RoundImageView) findViewById(R.id.headImg);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_nickName = (TextView) findViewById(R.id.tview_nickName);
		tview_phone = (TextView) findViewById(R.id.tview_phone);
		tishiMsg = (TextView) findViewById(R.id.tishiMsg);
		send_friend = (Button) findViewById(R.id.send_friend);
		send_friend.setOnClickListener(this);

		tview_title.setText("详细资料");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{

			// The extras must hold a ContactItem under this key, because its getters are called
			// right away.
			ContactItem user = (ContactItem) bundle.getSerializable("ContactItem");
			tview_nickName.setText(user.getName());
			phone = user.getPhone();
			tview_phone.setText(phone);
			tishiMsg.setText(user.getName() + " 还未开通追追");

		}
		backBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);

	}

	public void sendMsg(String phone)
	{
		// ACTION_SENDTO with an smsto URI opens the user's messaging app addressed to this number,
		// and sms_body prefills the text, so the user sends it themselves.
		Uri uri = Uri.parse("smsto:" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		String s_con = "我正在手机上用追追，可以语音对讲，免费开店，免费选货，即使隐居深山也能经营全球商务。你还在等什么。追追下载地址：http://app-download.example";
		intent.putExtra("sms_body", s_con);
		startActivity(intent);
	}

	public void send(String phone)
	{
		String s_con = "我正在手机上用追追，可以语音对讲，免费开店，免费选货，即使隐居深山也能经营全球商务。你还在等什么。追追下载地址：http://app-download.example";
		SmsManager sm = SmsManager.getDefault();
		// divideMessage splits the text into parts that each fit one SMS. Every part is sent to
		// the same number with no sent or delivery callbacks.
		List<String> list = sm.divideMessage(s_con);
		for (String s : list)
		{
			sm.sendTextMessage(phone, null, s, null, null);
		}
		// Inserts a copy into the sent SMS provider so it appears in the message history. Type 2
		// is the sent-box type, with read 0 and the current time as date.
		ContentResolver cr = getContentResolver();
		Uri uri = Uri.parse("content://sms/sent");
		ContentValues cv = new ContentValues();
		cv.put("address", phone);
		cv.put("type", 2);
		cv.put("read", 0);
		cv.put("date", System.currentTimeMillis());
		cv.put("body", s_con);
		cr.insert(uri, cv);
		showToastInfo("发送成功");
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
