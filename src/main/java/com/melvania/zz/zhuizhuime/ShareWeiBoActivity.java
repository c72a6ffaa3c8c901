/*
 * Lets the user post editable text together with a saved QR code image to either Sina Weibo or
 * Tencent Weibo. initView reads the "weibo" and "type" extras to choose the platform, title,
 * caption and default text. It shows codeimage.jpg from the ZhuiZhui folder on the SD card and
 * limits the text to 150 characters with a live counter. Tapping the confirm button builds an
 * OAuthContext for the chosen platform and shares the text with that same image path. The listener
 * reports the outcome to mHandler as message 1012, which shows it in a toast and closes the
 * screen.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.oauth.OAuthContext;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;

import java.io.File;
import java.util.HashMap;

public class ShareWeiBoActivity extends BaseActivity {

	private EditText et_feedback;
	private Button right_btn;

	private TextView et_test;
	private TextView titleNext;
	private TextView zhuuizhui;// 我的追追号
	private TextView sharetext;// 哪里分享的二维码
	private ImageView code_image;// 二维码

	/**
	 * Stays false when the intent has no extras, so Tencent Weibo is the default platform.
	 */
	private boolean microblog = false;// false 为qq微博 true的sina微博
	/**
	 * This is the single limit used both for the remaining-count text and for trimming over-long
	 * input.
	 */
	private int num = 150;
	
	/**
	 * Any value other than 1 or 2, including 0 when there are no extras, selects the group share
	 * text in initView.
	 */
	private int type;//1,分享粉丝号 2,分享群播台  3,分享群粉丝

	/**
	 * The handler is built while the activity is constructed on the main thread, so posting
	 * through it runs the toast and finish() on that thread whichever thread the share listener is
	 * called from.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// All six share outcomes, three per platform, use this code and carry their toast text
			// in msg.obj.
			case 1012:
				String str = (String) msg.obj;
				Toast.makeText(ShareWeiBoActivity.this, str, 2000).show();
				finish();

				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		 // Runs first for every click, so the keyboard is hidden before the share starts or the
		 // screen closes.
		 popupInputMethodWindow();// 收起软键盘
		switch (v.getId()) {
		case R.id.right_btn:
			right_btn.setVisibility(View.INVISIBLE);
			if (microblog) {
                OAuthContext  sinaWeibo= new OAuthContext (this, SinaWeibo.NAME);
                // This path is the one get_head_bg reads, so the image that is posted is the one
                // shown on screen.
                sinaWeibo.sharePic(et_feedback.getText().toString(),FileUtils.getsdDir()+"/ZhuiZhui/"+"codeimage.jpg");
                sinaWeibo.setPlatformActionListener(new  PlatformActionListener() {
					
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						t.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(1012, "新浪微博分享出错"));
						
					}
					
					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						mHandler.sendMessage(mHandler.obtainMessage(1012, "新浪微博分享成功"));
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						mHandler.sendMessage(mHandler.obtainMessage(1012, "新浪微博撤销验证"));
					}
				});
			} else {
				OAuthContext oAuthContext = new OAuthContext(this, TencentWeibo.NAME);  //腾讯微博
				oAuthContext.sharePic(et_feedback.getText().toString(),FileUtils.getsdDir()+"/ZhuiZhui/"+"codeimage.jpg");
				oAuthContext.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						t.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(1012, "腾讯微博分享出错"));
						
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						mHandler.sendMessage(mHandler.obtainMessage(1012, "腾讯微博撤销验证"));
					}
					
					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
								mHandler.sendMessage(mHandler.obtainMessage(1012, "腾讯微博分享成功"));
					}
				});
			}
			right_btn.setEnabled(true);
			break;
		case R.id.backBtn:
			finish();
		default:
			finish();
			break;
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weibo_share);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("确定");
		et_test = (TextView) findViewById(R.id.num);
		et_test.setText("150/150");
		titleNext = (TextView) findViewById(R.id.tview_title);
		zhuuizhui = (TextView) findViewById(R.id.zhuizhui);
		sharetext = (TextView) findViewById(R.id.sharetext);
		zhuuizhui.setText("追追号：" + userInfo.getAccount());

		code_image = (ImageView) findViewById(R.id.code_image);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		code_image.setImageBitmap(get_head_bg());
		Bundle bundle = getIntent().getExtras();

		// Without extras, microblog keeps its false default and type stays 0.
		if (bundle != null) {
			microblog = bundle.getBoolean("weibo");
			type=bundle.getInt("type");
		}
		if (microblog) { // 新浪微博
			
			titleNext.setText("分享到新浪微博");
			sharetext.setText(getResources().getString(R.string.share_siancode));
		} else {
			titleNext.setText("分享到腾讯微博");
			sharetext.setText(getResources().getString(R.string.share_qqcode));
		}
		if (type == 1) {
//			分享粉丝号 
			et_feedback.setText(getResources().getString(R.string.share_weibo_me));
		} else if (type == 2) {
			
//				分享群播台 
			et_feedback.setText(getResources().getString(R.string.share_weibo_qunbotai));
		} else {
			 // 3 分享群
			et_feedback.setText(getResources().getString(R.string.share_weibo_qroup));
		}
		// Updates the remaining-character counter after each edit and removes input that would go
		// past num characters.
		et_feedback.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the full text after the latest change; afterTextChanged uses its length to
				// detect overflow.
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				/** 得到剩余字数 */
				int number = num - s.length();
				et_test.setText(number + "/150");
				selectionStart = et_feedback.getSelectionStart();
				selectionEnd = et_feedback.getSelectionEnd();
				// For example, typing a 151st character with the cursor at the end gives
				// delete(150, 151), which removes that character and leaves 150.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText fires this watcher again, but the text is now within the limit, so
					// the second pass only refreshes the counter.
					et_feedback.setText(s);
					et_feedback.setSelection(tempSelection);
				}

			}
		});

	}

	private void popupInputMethodWindow() {
		// A zero delay queues the keyboard hiding on the main looper, so it runs after the current
		// click handling returns.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						ShareWeiBoActivity.this.getCurrentFocus()
								.getWindowToken(), 0);
			}
		}, 0l);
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
	public void executeTaskResult(BaseTask task, Object result) {

	}
	/**
	 * Creates the ZhuiZhui directory when it is missing and decodes the QR image. It returns null
	 * when there is no SD card or no file, and the image view then shows nothing.
	 */
	private Bitmap get_head_bg() {
		if (FoundSDCard.isSDCardAvailable()) {
			FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui");
			File file_head = new File(FileUtils.getsdDir()
					+ "/ZhuiZhui/"+ "codeimage.jpg");
			if (file_head.exists()) {
				return BitmapFactory.decodeFile(file_head.getAbsolutePath());
			}
		}
		return null;
	}

}
