/*
 * Lets the user change their nickname and upload it. initView fills the field from the inherited
 * userInfo. A click on the right button checks for 1 to 8 characters and a network connection,
 * then getDataFromServer posts the name from a worker thread. On success the name is stored
 * locally, and a message to mHandler pushes it into the static name views of the circle and me
 * screens. The back key asks for confirmation in a dialog before closing.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.MainActivityMe;
import com.melvania.zz.R;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.DeleteDialog;

public class NickNameResetActivity extends BaseActivity{
	
	private EditText mEt_put_nickName;
	private TextView titleNext; 
	private Button btn_right;

	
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
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void initView(Bundle savedInstanceState){
		
		// The layout must be set before the findViewById calls below, or those lookups return
		// null.
		setContentView(R.layout.activity_nicknameset);
		findViewById(R.id.backBtn).setOnClickListener(this);
		
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("修改昵称");
		
		btn_right = (Button) findViewById(R.id.right_btn);
		btn_right.setText("完成");
		btn_right.setOnClickListener(this);
		btn_right.setVisibility(View.VISIBLE);

		mEt_put_nickName=(EditText) findViewById(R.id.et_put_nickName);
		// Prefills the current nickname; the hint shows only while the field is empty.
		mEt_put_nickName.setText(userInfo.getNickName());
		
		mEt_put_nickName.setHint(R.string.nicknamereset_tips);
		
	}
	//按下屏幕返回键  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean result;  
        /* 若按下设备上的BACK 键 */  
        if (keyCode == KeyEvent.KEYCODE_BACK  ) {  
            /* 呼叫Dialog提问用戶 */  
            Show_exit_Dialog();  
            // Returning true consumes the key, so the default back handling does not close the
            // screen; only the dialog's confirm listener closes it.
            result = true;  
        }  
        else {  
            /* 若不是 BACK 键，交由父类别处理 */  
        	result = super.onKeyDown(keyCode, event);  
        }  
        return result;  
    }  
    
	private void Show_exit_Dialog(){
		 final DeleteDialog dialog = new DeleteDialog(NickNameResetActivity.this);
		 dialog.setTitle(getResources().getString(R.string.exit_name_tips));
	     dialog.setMyListener(new View.OnClickListener(){

	        	@Override
	        	public void onClick(View arg0) {
	        		dialog.dismiss();
	        		finish();
	        	}
	        });
	     dialog.show(); 
	}
	/**
	 * Built in a field initializer, so it binds to the Looper of the thread that constructs the
	 * activity; the worker thread sends to it so the other screens' views are changed on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 0:
    			// Both the circle list and the me screen label are updated only when the circle
    			// list view exists.
    			if (MainActivityCircle.mImgListView != null) {

					MainActivityCircle.mImgListView
							.setUserName((String) msg.obj);
					MainActivityMe.userName.setText((String) msg.obj);
				}
    		}
    	}
    };
    //隐藏软键盘
    private void popupInputMethodWindow() {

		// Posting with zero delay defers the hide until the current click handling has returned.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			}
		}, 0);
	}
	
	public void getDataFromServer(){
		final LoadingDialog loadDialog = new LoadingDialog(
				NickNameResetActivity.this, "正在保存...", false);

		loadDialog.show();
		new Thread() {
			public void run() {
				// Toast needs a Looper on the thread that creates it, so one is prepared here, and
				// Looper.loop() at the end runs its queued messages.
				Looper.prepare();
				try {
					String  updateURL = Constants.BASE_API1 + "/user/updateUserNickName.do";
					Boolean flag = MeDateHttpUtils.UpdateMyDate(
							"nickname", mEt_put_nickName.getText().toString(), updateURL);
					if (flag) {

						loadDialog.dismiss();
						// On success the preferences, the in-memory userInfo and the stored user
						// are updated first, then the handler message is sent, all from the same
						// field text.
						SharePreferenceUtil.saveUserName(
								NickNameResetActivity.this, mEt_put_nickName.getText()
										.toString());

						userInfo.setNickName(mEt_put_nickName.getText()
								.toString());
						SharePreferenceUtil.saveUser(
								NickNameResetActivity.this, userInfo);
						mHandler.sendMessage(mHandler.obtainMessage(0,
								mEt_put_nickName.getText().toString()));
						Toast.makeText(NickNameResetActivity.this,
								R.string.setting_sucess, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						loadDialog.dismiss();
						Toast.makeText(NickNameResetActivity.this,
								R.string.change_faile, Toast.LENGTH_SHORT).show();

					}

				} catch (Exception e) {
					e.printStackTrace();
					loadDialog.dismiss();
					Toast.makeText(NickNameResetActivity.this,
							R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			};
		}.start();	
	}
	@Override
	public void onClick(View v){

		// Runs for every clicked view, so the keyboard is hidden whichever button was pressed.
		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.right_btn:
			// An empty field or a 9-character name is rejected with a toast; a 2-character name
			// passes.
			if (mEt_put_nickName.getText().toString().length() > 0&&mEt_put_nickName.getText().toString().length() <=8) {
				if (!HttpConnection.checkNet(NickNameResetActivity.this)) {
					Toast.makeText(NickNameResetActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}else {
					getDataFromServer();
				}
			
			}else{
				Toast.makeText(NickNameResetActivity.this,"只可以输入1到8个字", Toast.LENGTH_SHORT).show();
				mEt_put_nickName.setFocusable(true);
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			finish();
		}
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}

}
