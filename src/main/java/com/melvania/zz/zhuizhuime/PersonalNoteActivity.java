/*
 * Lets the user edit a personal signature of up to 30 characters and upload it. initView fills the
 * field from the inherited userInfo and attaches a watcher that updates a count label and cuts off
 * input beyond num characters. The save button checks for 1 to 30 characters and a network
 * connection, then updateSignature posts the text from a worker thread. On success the text is
 * stored locally, and mHandler sets it on the circle screen's static list view.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.R;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.DeleteDialog;

public class PersonalNoteActivity extends BaseActivity  {
	
	private Context mcontext;
	private EditText et_personalpote;
	private TextView et_test;
	private Button btn_right;
	private TextView titleNext; 
	/**
	 * Character limit used by the text watcher; the count label and the save check use the literal
	 * 30, so changing this value alone puts them out of step.
	 */
	private int num = 30;
	
	@Override
	protected void beforeEveryVisable() {

	}

	@Override
	protected void afterEveryInVisable() {

	}

	@Override
	protected void beforeDestory() {

	}
	//按下屏幕返回键  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean result;  
        /* 若按下设备上的BACK 键 */  
        if (keyCode == KeyEvent.KEYCODE_BACK  ) {  
            /* 呼叫Dialog提问用戶 */  
            Show_exit_Dialog();  
            // Consuming the key stops the default back handling; only the dialog's confirm
            // listener closes the screen.
            result = true;  
        }  
        else {  
            /* 若不是 BACK 键，交由父类别处理 */  
        	result = super.onKeyDown(keyCode, event);  
        }  
        return result;  
    }  
    
	private void Show_exit_Dialog(){
		 final DeleteDialog dialog = new DeleteDialog(PersonalNoteActivity.this);
		 dialog.setTitle(getResources().getString(R.string.exit_personalnote_tips));
	     dialog.setMyListener(new View.OnClickListener(){

	        	@Override
	        	public void onClick(View arg0) {
	        		dialog.dismiss();
	        		finish();
	        	}
	        });
	     dialog.show(); 
	}
	//隐藏软键盘
    private void popupInputMethodWindow() {

		// Zero delay defers the hide until the current click handling has returned.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			}
		}, 0);
	}
	/**
	 * The field initializer binds this handler to the constructing thread's Looper, so the worker
	 * thread's message is handled there.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 0:
    			// When the circle screen's list view does not exist, the message is dropped.
    			if (MainActivityCircle.mImgListView != null) {

					MainActivityCircle.mImgListView
							.setUserSignture((String) msg.obj);
					
				}
    		}
    	}
    };
    public void updateSignature(final String contents) {
    	final LoadingDialog loadDialog = new LoadingDialog(
				PersonalNoteActivity.this, "正在保存...", false);

		loadDialog.show();
		new Thread() {
			public void run() {
				// Toast requires a Looper on the thread that creates it, so one is prepared on
				// this worker thread.
				Looper.prepare();
				try {
					String  updateURL = Constants.getIP() + "/user/updateSignature.do";
					Boolean flag = MeDateHttpUtils.UpdateMyDate(
							"signature", contents, updateURL);
					if (flag) {

						// The success toast comes first, then the preferences, userInfo and stored
						// user are updated, and the handler message carries the text to the circle
						// screen before the activity closes.
						loadDialog.dismiss();
						Toast.makeText(PersonalNoteActivity.this,
								"修改成功", Toast.LENGTH_SHORT).show();
						SharePreferenceUtil.setPersonal_note(PersonalNoteActivity.this, contents);
						userInfo.setSignature(contents);
						SharePreferenceUtil.saveUser(PersonalNoteActivity.this, userInfo);
						mHandler.sendMessage(mHandler.obtainMessage(0,
								contents));
						finish();
					} else {
						loadDialog.dismiss();
						Toast.makeText(PersonalNoteActivity.this,
								R.string.change_faile, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					loadDialog.dismiss();
					Toast.makeText(PersonalNoteActivity.this,
							R.string.change_faile, Toast.LENGTH_SHORT).show();
				}			
			};
		}.start();	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// The keyboard is hidden only for save and back; any other view goes straight to
			// finish.
			popupInputMethodWindow();
			// An empty field shows the length toast instead of uploading.
			if (et_personalpote.getText().toString().length() > 0&&et_personalpote.getText().toString().length() <= 30) {
				if (!HttpConnection.checkNet(PersonalNoteActivity.this)) {
					Toast.makeText(PersonalNoteActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				} else {
					updateSignature(et_personalpote.getText().toString());
				}
			} else{
				Toast.makeText(PersonalNoteActivity.this,"只可以输入1到30个字", Toast.LENGTH_SHORT).show();
				et_personalpote.setFocusable(true);
			}
			break;
		case R.id.backBtn:	
			popupInputMethodWindow();
			finish();
			break;
		default:
			finish();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personalnote);
		findViewById(R.id.backBtn).setOnClickListener(this);
		
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("个性签名");
		
		et_test = (TextView) findViewById(R.id.et_test);
		// The watcher below is attached after the saved signature is filled in, so this 0/30 stays
		// until the first edit.
		et_test.setText("0"+"/30");
		btn_right = (Button) findViewById(R.id.right_btn);
		btn_right.setText("保存");
		btn_right.setOnClickListener(this);
		btn_right.setVisibility(View.VISIBLE);
	
		et_personalpote = (EditText) findViewById(R.id.et_personalpote);
		et_personalpote.setText(userInfo.getSignature());
		
		et_personalpote.addTextChangedListener(new TextWatcher() {
			
			// Cursor bounds captured after each change, used to locate the character that
			// overflowed the limit.
			private int selectionEnd;
			private int selectionStart;
			CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can compare its length with num.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// number is the count of characters left, so 30 - number is the current length: 12
				// characters give number 18 and the label 12/30.
				int number = num - s.length();
				et_test.setText(30 - number +"/30");
				selectionStart = et_personalpote.getSelectionStart();
				selectionEnd = et_personalpote.getSelectionEnd();
				// drop the character just typed once the limit is exceeded
				if (temp.length() > num) {
					// Typing a 31st character at the end leaves the start and end at 31, so
					// delete(30, 31) removes it. The watcher calls that setText fires again see 30
					// characters and do not trim again.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;					
					et_personalpote.setText(s);
					et_personalpote.setSelection(tempSelection);
					
				}
				
			}
		});
		
		
		
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {

	}
}
