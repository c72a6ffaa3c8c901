/*
 * Lets the user pick one of six complaint categories from a single-choice list and submits it,
 * with the type and target id taken from the intent extras, to the complaint endpoint. The chosen
 * label is held in content, which initView sets to the first item and the item listener updates.
 * The right button passes it to submitComplaint, which posts on a worker thread and opens the
 * thank-you screen when the server returns code 0.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity {

	private ImageView backBtn;
	private TextView tview_title;
	private Button right_btn;
	private ListView lview_complaint;

	/**
	 * Category label sent to the server; its value must match the getData entry at the checked
	 * position.
	 */
	private String content; //投诉的正文

	private int typeId; //投诉类型
	/**
	 * Read with getLong, so a missing "complaintId" key gives 0; typeId likewise defaults to 0
	 * through getInt.
	 */
	private Long complaintId; //被投诉id

	@Override
	protected void initView(Bundle arg0) {
		setContentView(R.layout.activity_complaint);
		lview_complaint = (ListView) findViewById(R.id.lview_complaint);
		lview_complaint.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, getData()));
		lview_complaint.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Item 0 is pre-checked so the list shows the same choice that content starts with.
		lview_complaint.setItemChecked(0, true);
		// 与默认选中的第一项保持一致
		content = "色情";

		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("投诉");

		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle!= null) {
			typeId = bundle.getInt("type");
			complaintId = bundle.getLong("complaintId");
		}

		lview_complaint.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Positions follow getData's order. For example, tapping the third row (position
				// 2) sets content to "广告骚扰".
				switch (position) {
				case 0:
					content = "色情";
					break;
				case 1:
					content = "欺诈骗钱";
					break;
				case 2:
					content = "广告骚扰";
					break;
				case 3:
					content = "敏感信息";
					break;
				case 4:
					content = "侵权";
					break;
				case 5:
					content = "其他";
					break;
				}

			}
		});

	}

	/**
	 * The order here sets the positions used by the click switch in initView.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();

		data.add("色情");
		data.add("欺诈骗钱");
		data.add("广告骚扰");
		data.add("敏感信息");
		data.add("侵权");
		data.add("其他");
		return data;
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_btn:
				submitComplaint(content, typeId, complaintId);
			break;
		case R.id.backBtn:
			finish();
			break;

		}
	}

	/**
	 * Serializes the fields to JSON, appends them as the URL query, POSTs, and branches on the
	 * response "code".
	 */
	public void submitComplaint(final String content, final int typeId, final long complaintId) {

		new Thread(){
			public void run(){
				try{
					// Toast.makeText needs a looper on the calling thread, so one is prepared
					// here.
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("content", content);
					paramsKey.put("type", typeId);
					paramsKey.put("complaintId", complaintId);
					paramsKey.put("token", UserInfo.token);
					
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1 + "/complaint/add.do?" + params;
					
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, ComplaintActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					if ("0".equals(success)){
						// Code "0" opens the thank-you screen and closes this one.
						startActivity(new Intent(ComplaintActivity.this,ThankComplaintActivity.class));
						finish();
					}else if(success.equals("606")){
						// "606" is shown as a timeout, and any other code as a failed complaint.
						Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.instance, "投诉失败", Toast.LENGTH_SHORT).show();
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				// Runs the looper so the queued toast messages are processed.
				Looper.loop();
			}
		}.start();
		
	}
	
	@Override
	public void executeTaskResult(BaseTask bTask, Object value) {

	}

}
