/*
 * Lets the user type feedback of up to 120 characters and send it to the server. initView wires
 * the back and submit buttons to onClick and attaches a text watcher that keeps the
 * remaining-count label in step and trims input past the limit. On submit, onClick hides the
 * keyboard and rejects empty text, then submitFeedback sends the text on a worker thread. On
 * success it sends message 1000 to mHandler, which clears the box on the main thread. The hardware
 * back key goes through a confirmation dialog before the activity finishes.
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
import com.melvania.zz.R;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.widget.DeleteDialog;

/**
 * 意见反馈类
 */
public class FeedbackActivity extends BaseActivity {
	private EditText et_feedback;
	private TextView et_test;
	private TextView titleNext;
	private Button right_btn;
	/**
	 * Character limit used by the text watcher; the label strings hard-code the same 120.
	 */
	private int num = 120;
	/**
	 * Created with the activity on the main thread, so its messages run there; code 1000 is sent
	 * after a successful submit to empty the input.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				et_feedback.setText("");
				et_feedback.setFocusable(true);
				break;
				
			}
		}
	};

	/**
	 * 提交意见反馈
	 */
	public void submitFeedback(final String contents) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在反馈...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// Prepares a looper on this worker thread so Toast can be created here;
				// Looper.loop() below then blocks the thread so the queued toast can run.
				Looper.prepare();
				boolean deleteshare = MeDateHttpUtils.submitFeedback(contents);
				if (deleteshare) {
					loadDialog.dismiss();
					Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
					// Clearing the box is handed to mHandler because the view must be changed on
					// the main thread.
					mHandler.sendEmptyMessage(1000);
				} else {
					loadDialog.dismiss();
					Toast.makeText(FeedbackActivity.this, R.string.change_faile, Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}

		}.start();
	}
	
	@Override
	public void onClick(View v) {
		// Runs for every click, hiding the soft keyboard through a zero-delay post to mHandler.
		popupInputMethodWindow();
		switch (v.getId()) {
		case R.id.right_btn:
			if (et_feedback.getText().toString().equals("")) {
				Toast.makeText(this, "请输入你的宝贵意见", Toast.LENGTH_SHORT).show();
			} else {
				submitFeedback(et_feedback.getText().toString());
			}
			break;
		case R.id.backBtn:
			finish();
		default:
			finish();
			break;
		}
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

	/**
	 * Consumes the back key so leaving goes through the confirmation dialog; other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Show_exit_Dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void Show_exit_Dialog() {
		final DeleteDialog dialog = new DeleteDialog(this);
		dialog.setTitle(getResources().getString(R.string.exit_feedback_tips));
		dialog.setMyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming in the dialog closes it and then finishes the activity.
				finish();
			}
		});
		dialog.show();
	}
	private void popupInputMethodWindow() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The focused view's window token is needed to close the keyboard; with no focused
				// view nothing is done.
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("意见反馈");
		et_test = (TextView) findViewById(R.id.et_test);
		// Starts at the full count because the box is empty.
		et_test.setText("120/120");
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		et_feedback.addTextChangedListener(new TextWatcher() {

			private int selectionStart;
			private int selectionEnd;
			CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				int number = num - s.length();
				et_test.setText(number + "/120");
				selectionStart = et_feedback.getSelectionStart();
				selectionEnd = et_feedback.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed; typing a 121st
				// character shows -1/120, deletes that character, and setText re-enters this
				// watcher, which then shows 0/120 before the cursor is restored from the saved end
				// position.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_feedback.setText(s);
					et_feedback.setSelection(tempSelection);
				}
			}
		});
	}

}
