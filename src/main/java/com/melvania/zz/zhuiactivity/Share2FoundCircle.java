/*
 * Forwards a shared post to the found circle with an optional comment typed by the user. onCreate
 * parses the post from the "jsonStr" extra and picks a preview title and image. Title and image
 * come first from the first detail entry, then from the first text and image entries. Confirming
 * runs FoundCircleHttpUtils.forwardMessage on a worker thread, which talks to mHandler through
 * code 1001 to show the dialog and code 1000 with the result. On success the returned message is
 * prepended to MainActivityCircle's static list, and the screen always finishes afterwards.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.R;
import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.HttpDialog;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.ParseBiaoQingTextView;

/**
 *    转发分享到发现圈
 */
@ContentView(R.layout.activity_share_to_foundcircle)
public class Share2FoundCircle extends BaseActivity{
	@ViewInject(R.id.sureBtn)
	private TextView sureBtn;
	@ViewInject(R.id.tview_title)
	private TextView tview_title;
	@ViewInject(R.id.share2FoundCircleTitle)
	private ParseBiaoQingTextView share2FoundCircleTitle;
	@ViewInject(R.id.share2FoundCircle)
	private EditText share2FoundCircle;
	@ViewInject(R.id.share2FoundCircleImg)
	private ImageView share2FoundCircleImg;
	@ViewInject(R.id.backBtn)
	private ImageView backBtn;
	private HttpDialog dialog;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Non-cancelable progress dialog, shown through message 1001 and dismissed when the result
		// arrives.
		dialog = new HttpDialog(this, "正在发送...", false);
		String jsonStr = getIntent().getStringExtra("jsonStr");
		getIntent().getStringExtra("classStr");
		Gson gson = new Gson();
		final GroupShareMessage msg = gson.fromJson(jsonStr, GroupShareMessage.class);
		String imgUrl = "";
		String contentTitle = "";
		if(msg.details_List.size()>0){
			imgUrl = msg.details_List.get(0).image;
			contentTitle = msg.details_List.get(0).title;
		}
		// 标题或图片缺失时，从详情内容中取第一段文字(0)和第一张图片(1)
		if(contentTitle == null || imgUrl == null || !(imgUrl.length()>0) || !(contentTitle.length()>0)){
			if(contentTitle == null) contentTitle = "";
			if(imgUrl == null) imgUrl = "";
			for(Details detail : msg.details_List){
				if(detail.contentType == 0 && contentTitle.length() == 0){
					contentTitle = detail.content;
				}else if(detail.contentType == 1 && imgUrl.length() == 0){
					imgUrl = detail.content;
				}
			}
		}
		share2FoundCircleTitle.setText(contentTitle == null ? "" : contentTitle);
		userInfo = SharePreferenceUtil.getUser(this);
		// With no usable image URL the preview view is removed from the layout instead of showing
		// the placeholder.
		if(imgUrl != null && imgUrl.length()>0){
			MyApplication.getIns().display(imgUrl, share2FoundCircleImg,R.drawable.default_image);
		}else{
			share2FoundCircleImg.setVisibility(View.GONE);
		}
		
		share2FoundCircle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// arg1 is false when the comment box loses focus, and only then is the keyboard
				// hidden.
				if(!arg1){
					mHandler.postDelayed(new Runnable() {
						public void run() {
							HideSoft();
						}
					}, 0);
				}
				
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						HideSoft();
					}
				}, 0);
				new Thread(){
					public void run() {
						super.run();
						// The dialog has to be shown on the main thread, so the worker asks
						// mHandler to do it before the network call.
						mHandler.sendEmptyMessage(1001);
						// The post id must parse as a long. The comment text is read from this
						// worker thread.
						GroupShareMessage gmsg = FoundCircleHttpUtils.forwardMessage(userInfo, Long.parseLong(msg.id), share2FoundCircle.getText().toString());
						mHandler.sendMessage(mHandler.obtainMessage(1000, gmsg));
					};
				}.start();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						HideSoft();
					}
				}, 0);
				finish();
			}
		});
		tview_title.setText("转发分享");
	}
	
	public void HideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
	
	/**
	 * A field initializer, so it exists before onCreate runs even though it appears after it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1000:
				// A null result means the forward failed, and only a non-null one goes into the
				// circle list.
				GroupShareMessage gmsg = (GroupShareMessage)msg.obj;
				if(gmsg != null){
					Toast.makeText(Share2FoundCircle.this, "转发成功", 3000).show();;
					if(MainActivityCircle.share_List != null){
						// Index 0 puts the forwarded post at the top of the found-circle list, and
						// the adapter is refreshed only if one exists.
						MainActivityCircle.share_List.add(0, gmsg);
						if(MainActivityCircle.Msg_Adapter != null){
							MainActivityCircle.Msg_Adapter.notifyDataSetChanged();
						}
					}
				}else{
					Toast.makeText(Share2FoundCircle.this, "转发失败", 3000).show();;
				}
				if(dialog != null){
					dialog.dismiss();
				}
				// Finishes on both success and failure.
				finish();
				break;
			case 1001:
				if(dialog != null){
					dialog.show();
				}
				break;
			}
		}
	};
	@Override
	protected void initView(Bundle savedInstanceState) {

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
