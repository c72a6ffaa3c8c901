/*
 * Lists the allies of the current station's union and narrows them as the user types. initViews
 * starts findMulticastTable, which fetches and parses the list on a worker thread into the shared
 * list field, then sends message 55. The handler on the main thread answers it by building the
 * adapter. filterData reads the same list and pushes matches into the adapter, so typing before
 * the data arrives changes nothing. The back button hides the keyboard, then finishes.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MulticastTableAdapter;
import com.melvania.zz.addressbook.CharacterParser;
import com.melvania.zz.addressbook.ClearEditText;
import com.melvania.zz.bean.NewAlies;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.zhuiactivity.LoginUntils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description : 添加群播台   内附 表 模糊查询添加好友
 */
public class AddMulticastTableActivity  extends BaseActivity{
	//顶部标题
	private TextView titleNext;
	private ImageView backBtn;
	//添加各个模块
	private ListView lview_mulicasttable;
	private ClearEditText mClearEditText;
	private MulticastTableAdapter adapter;
	/**
	 * Starts empty in initView and is replaced wholesale by the worker thread with the parsed
	 * allies; filterData treats it as the full, unfiltered set.
	 */
	private List<NewAlies> list;
	/** 汉字转换成拼音的类                     */
	private CharacterParser characterParser;
	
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
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addmulicasttable);
		list = new ArrayList<NewAlies>();
		initViews();
	}
	
	private void initViews(){
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		//初始化各个模块
		titleNext = (TextView) findViewById(R.id.tview_title);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		titleNext.setText("添加群播台盟友");
		lview_mulicasttable = (ListView) findViewById(R.id.lview_mulicasttable);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		StationInfo stationInfo = LoginUntils.initStation(this);
		// The request starts as soon as the views exist, keyed by the station's union id.
		findMulticastTable(stationInfo.getUnionDetail().getId());
		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is lower-cased before matching, but nicknames are compared as stored.
				filterData(s.toString().toLowerCase());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<NewAlies> filterDateList = new ArrayList<NewAlies>();
		// An empty query hands the adapter the full list itself, not a copy.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = list;
		}else{
			filterDateList.clear();
			for(NewAlies sortModel : list){
				String name = sortModel.getUser().getNickName();
				// A nickname matches if it contains the query anywhere or its pinyin from
				// characterParser starts with it; for example, query "li" matches nickname "lili"
				// by substring.
				if(!"".equals(name) && name != null && (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// Before message 55 has built the adapter there is nothing to update, so the filter result
		// is dropped.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}
	
	/**
	 * 请求  添加群播台盟友
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 55:
				if (lview_mulicasttable == null) {
					lview_mulicasttable = (ListView) findViewById(R.id.lview_mulicasttable);
				}
				// Built from the list field the worker has just replaced, so the adapter shows the
				// fresh data.
				adapter = new MulticastTableAdapter(AddMulticastTableActivity.this, list);
				lview_mulicasttable.setAdapter(adapter);
				break;
			}
		};
	};
	/**
	 * 请求添加群播台表
	 */
	public void findMulticastTable(final Integer unionId) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在加载...", false);
		loadDialog.show();
		new Thread() {
			@Override
			public void run() {
				// The worker prepares its own looper and quits it just before the thread ends.
				Looper.prepare();
				try {	
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("unionId", unionId);
					ClientKey.put("token", UserInfo.token);
					// The JSON object, for example {"unionId":7,"token":...}, is appended as raw
					// text straight after "?" in the URL and sent as a POST.
					String params = String.valueOf(ClientKey);
					String urlPath = Constants.BASE_API1+"/allies/search.do?"+params;
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,AddMulticastTableActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					Logger.LogOutToConsole("-findMulticastTable-jsonObject--" + jsonObject .toString());
						String success = jsonObject.getString("code");
						Gson gson = new Gson(); 
						// Code "0" means success, "606" a timeout and "1" a failure; any other
						// code only closes the loading dialog, with no message.
						if (success.equals("0")) {
							JSONObject json = jsonObject.getJSONObject("results");							
							list = gson.fromJson(json.getString("allies"), new TypeToken<List<NewAlies>>(){}.getType());
							Message msg = new Message();
							msg.what = 55;
							msg.obj = success;
							handler.sendMessage(msg);
						} else if (success.equals("606")) {// 超时
							showToast("网络连接超时", Toast.LENGTH_SHORT);
						} else if(success.equals("1")){
							showToast("获取信息失败!", Toast.LENGTH_LONG);
						}
					// The dialog is closed on the normal path and again in the catch block, so a
					// failed request doesn't leave it showing.
					loadDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					showToast("获取信息失败!", Toast.LENGTH_LONG);
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

	/**
	 * Lets the worker thread show toasts by posting them to the main-thread handler.
	 */
	private void showToast(final String text, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AddMulticastTableActivity.this, text, duration).show();
			}
		});
	}
		
	/**
	 * 隐藏软键盘
	 */
	private void popupInputMethodWindow() {
		// A zero delay still queues the keyboard hiding on the main thread, after the current
		// click has been handled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backBtn:
			// The keyboard is hidden before finishing, so it doesn't stay open over the previous
			// screen.
			popupInputMethodWindow();
			finish();
			break;
		default:
			break;
		}
	}
}
