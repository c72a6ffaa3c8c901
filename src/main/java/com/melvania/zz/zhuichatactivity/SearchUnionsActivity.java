/*
 * Searches for unions by keyword and opens one from the results. Each click hides the keyboard;
 * the search button then calls searchUnion, which shows a loading dialog and sends an HTTP POST on
 * a new thread. On a success code, that thread parses the unions array with Gson into the list
 * field and messages the handler on the main thread. The handler then refreshes the list view.
 * Tapping a row starts MultiGuildItemActivity with that union's code.
 */
package com.melvania.zz.zhuichatactivity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MulticastSearchAdapter;
import com.melvania.zz.bean.Union;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.NewToast;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索群播台
 */

public class SearchUnionsActivity extends BaseActivity {

	private EditText et_search;
	private Button search_friend;

	private ImageView backBtn;
	private TextView titleNext;
	private MulticastSearchAdapter unionsAdapter;
	private List<Union> list;
	private ListView list_unions;

	/**
	 * This handler is built with the no-argument constructor while the activity is created on the
	 * main thread, so handleMessage runs there and may touch views. Message 55 is sent when the
	 * search returned at least one union, and it also sets the adapter on the list view. Message
	 * 45 is sent for a null or empty result and only refreshes the adapter with the current list.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				unionsAdapter.updateListView(list);
				break;
			case 55:
				list_unions.setAdapter(unionsAdapter);
				unionsAdapter.updateListView(list);
				break;
			default:
				break;
			}
		}
	};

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

	@Override
	public void onClick(View v) {
		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.search_friend:
			// Surrounding spaces are removed, and an empty keyword is still sent.
			String keyword = et_search.getText().toString().trim();
			searchUnion(keyword);
			break;
		case R.id.backBtn:
			this.finish();
			break;

		default:
			break;
		}

	}

	private void popupInputMethodWindow() {
		// A zero delay defers the hide until the current click handling returns. getCurrentFocus
		// is checked because no view may hold focus.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							0);
			}
		}, 0);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchunions);
		search_friend = (Button) this.findViewById(R.id.search_friend);
		backBtn = (ImageView) this.findViewById(R.id.backBtn);
		titleNext = (TextView) this.findViewById(R.id.tview_title);
		titleNext.setText("搜索群播台");
		et_search = (EditText) this.findViewById(R.id.et_search);
		list_unions = (ListView) this.findViewById(R.id.list_unions);
		backBtn.setOnClickListener(this);
		search_friend.setOnClickListener(this);

		// The adapter starts with an empty list and is attached to the list view only once a
		// search returns results.
		list = new ArrayList<Union>();
		unionsAdapter = new MulticastSearchAdapter(this, list);
		list_unions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// This reads the list field, which each successful search replaces, so position
				// indexes the most recent result set.
				bundle.putString("code", list.get(position).getCode());
				intent.setClass(SearchUnionsActivity.this,
						MultiGuildItemActivity.class);
				intent.putExtras(bundle);
				SearchUnionsActivity.this.startActivity(intent);
			}

		});

	}

	private void searchUnion(final String keyword) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在查找...", false);
		loadDialog.show();
		new Thread() {

			@Override
			public void run() {
				try {
					// This gives the worker thread a looper, which Toast.makeText needs when
					// called off the main thread. The looper is quit at the end of run.
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();
					paramsKey.put("kw", keyword);
					// The JSON text goes straight after the question mark, so the keyword abc
					// yields searStationWeb.do?{"kw":"abc"}.
					String params = String.valueOf(paramsKey);
					String urlPath = Constants.BASE_API1
							+ "/station/searStationWeb.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, SearchUnionsActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					// The code selects the branch: "0" parses results, "606" and "1" show specific
					// messages, and any other value shows a generic failure.
					String success = jsonObject.getString("code");

					Logger.LogShow("--jsonObject-unions-"
							+ jsonObject.toString());
					if ("0".equals(success)) {
						loadDialog.dismiss();
						Gson gson = new Gson();
						JSONObject json = jsonObject.getJSONObject("results");
						// This replaces the list field with a new list, and the handler passes
						// that list to the adapter.
						list = gson.fromJson(json.getString("unions"),
								new TypeToken<List<Union>>() {
								}.getType());
						Logger.LogShow("--list-unions-" + list.toString());
						if (list != null && list.size() > 0) {
							handler.sendMessage(handler.obtainMessage(55));
						} else {
							handler.sendMessage(handler.obtainMessage(45));
						}
					} else if (success.equals("606")) {
						loadDialog.dismiss();
						Toast.makeText(instance, "网络连接超时", Toast.LENGTH_SHORT).show();
					} else if (success.equals("1")) {
						loadDialog.dismiss();
						// This toast is posted to the UI thread, unlike the plain Toasts in the
						// other branches, which rely on this thread's looper.
						runOnUiThread(new Runnable() {
							public void run() {
								NewToast.makeText(SearchUnionsActivity.this,
										R.drawable.toast_msg, "没有找到符合条件的用户!", 1)
										.show();
							}
						});
					} else {
						loadDialog.dismiss();
						Toast.makeText(SearchUnionsActivity.this, "查询失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

}
