/*
 * Builds a circle post from text, expressions, photos and an optional place, then hands it back
 * unsent to the caller as a serialized GroupShareMessage. Photo paths are kept in the shared Bimp
 * store. Bimp is cleared on a fresh open, after sending, and when the user confirms leaving. The
 * photo grid adapter is updated after camera and album results. Panel setup, keyboard switching,
 * the camera request code, the photo path and the result code each go through a protected hook,
 * which subclasses override. Location lookup runs on a worker thread and puts the address back on
 * the UI thread.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GridAdapter;
import com.melvania.zz.baidu.MyLocationActivity;
import com.melvania.zz.bean.ChatLocaction;
import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Bimp;
import com.melvania.zz.util.ShareActivityUtil;
import com.melvania.zz.util.StringUtil;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.io.File;
import java.util.List;

/**
 * 发表圈子分享：文字、表情、最多9张图片、位置
 * 发表时不在这里上传，而是把未上传的分享(GroupShareMessage)以结果码999返回给圈子页，
 * 由它上传（失败的可轻触重发）
 * ShareMsgActivity（在相册里发表）继承本页，只换表情和图片格子的助手类和返回的结果码
 */
public class ShareActivity extends BaseActivity {
	/**
	 * Holds the live instance. beforeDestory clears it only while it still points at this object,
	 * so a newer instance's reference survives an older one being torn down.
	 */
	public static ShareActivity shareactivity;
	// 表情
	public static int[] expressionImages;
	public static String[] expressionImageNames;
	public static int[] expressionImages1;
	public static String[] expressionImageNames1;
	public static int[] expressionImages2;
	public static String[] expressionImageNames2;
	public static List<View> grids;
	public static GridView gView1;
	public static GridView gView2;
	public static GridView gView3;
	public static ViewPager vp_biao_qing;
	public static LinearLayout ll_biaoqing;
	public static ImageView btn_biaoqing;
	public static ImageView keyboard_btn;
	public static ImageView page0;
	public static ImageView page1;
	public static ImageView page2;
	// 输入框和图片
	public static EditText et_share;
	public static GridView noScrollgridview;
	public static GridAdapter adapter;

	private TextView tv_location;
	/** 分享的位置，没有定位时为null */
	private String local;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share);
		shareactivity = this;
		// A non-null state means the activity is being recreated, so the selection in Bimp is
		// kept. Only a fresh open starts with no photos.
		if (savedInstanceState == null) {
			// 新的一次编辑
			Bimp.clear();
		}
		((TextView) findViewById(R.id.tview_title)).setText("发表分享");
		TextView sureBtn = (TextView) findViewById(R.id.sureBtn);
		sureBtn.setText("发送");
		sureBtn.setOnClickListener(this);
		((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
		et_share = (EditText) findViewById(R.id.et_share);
		btn_biaoqing = (ImageView) findViewById(R.id.btn_biaoqing);
		keyboard_btn = (ImageView) findViewById(R.id.chatting_keyboard_btn);
		((ImageView) findViewById(R.id.btn_location)).setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.tv_location);
		noScrollgridview = (GridView) findViewById(R.id.gv_share_photo);
		ll_biaoqing = (LinearLayout) findViewById(R.id.ll_biaoqing);
		vp_biao_qing = (ViewPager) findViewById(R.id.vp_biao_qing);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		btn_biaoqing.setOnClickListener(this);
		keyboard_btn.setOnClickListener(this);
		et_share.setOnClickListener(this);
		tv_location.setVisibility(View.GONE);
		keyboard_btn.setVisibility(View.GONE);

		// The expression map is set up before initPanels builds the panels.
		Expressions.initmap();
		initPanels();
	}

	/** 表情页和图片格子 */
	protected void initPanels() {
		// Runs once from initView after every view is looked up. ShareMsgActivity overrides it
		// with the same steps from its own helper class.
		ShareActivityUtil.init_biaoqing();
		ShareActivityUtil.initViewPager();
		ShareActivityUtil.Init_GridView();
		ShareActivityUtil.Biaoqing_Gone();
	}

	/** 显示表情、收起键盘 */
	protected void showExpressions() {
		ShareActivityUtil.Showbiao_qingInput();
	}

	/** 显示键盘、收起表情 */
	protected void showSoftInput() {
		ShareActivityUtil.ShowSoftInput();
	}

	/** 拍照的请求码 */
	protected int takePictureRequest() {
		// onActivityResult compares result codes against this value to spot a camera return.
		return ShareActivityUtil.TAKE_PICTURE;
	}

	/** 拍的照片存在哪 */
	protected String photoPath() {
		return ShareActivityUtil.path;
	}

	/** 发表的结果码：圈子页(MainActivity)认 ShareInfo_ForResult */
	protected int shareResultCode() {
		// ShareMsgActivity returns RESULT_OK here instead, so send works unchanged for both
		// callers.
		return MainActivity.ShareInfo_ForResult;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			exit();
			break;
		case R.id.sureBtn:
			send();
			break;
		case R.id.btn_biaoqing:
			// 表情插入到输入框
			et_share.requestFocus();
			vp_biao_qing.setVisibility(View.VISIBLE);
			showExpressions();
			break;
		case R.id.chatting_keyboard_btn:
		case R.id.et_share:
			showSoftInput();
			break;
		case R.id.btn_location:
			locate();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the title-bar back button, confirming
		// before a draft is dropped. Returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == takePictureRequest()) {
			// 拍照回来
			if (resultCode == RESULT_OK && Bimp.drr.size() < Bimp.MAX_PIC && new File(photoPath()).exists()) {
				Bimp.drr.add(photoPath());
			}
			adapter.update();
		} else if (requestCode == 101) {
			// 从相册选图或预览删图回来，选中的图片在Bimp里
			adapter.update();
		}
	}

	/** 发表：把未上传的分享返回给圈子页(或相册) */
	private void send() {
		// The text is trimmed, so input of only spaces counts as empty. A post needs text or at
		// least one photo.
		String content = et_share.getText().toString().trim();
		if (content.length() == 0 && Bimp.drr.isEmpty()) {
			Toast.makeText(this, "请输入分享内容或选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The paths are copied into Details entries here. Clearing Bimp a few lines below
		// therefore does not empty the message.
		GroupShareMessage msg = createShareMessage(userInfo, content, Bimp.drr, local);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("GroupShareMessage", msg);
		intent.putExtras(bundle);
		// The caller tells this post apart by the result code and reads it from the
		// "GroupShareMessage" extra.
		setResult(shareResultCode(), intent);
		hideSoftInput(this);
		Bimp.clear();
		finish();
	}

	/**
	 * 生成一条还没上传的分享：文字(contentType 0)、本地图片路径(contentType 1)、位置，
	 * share_time 为当前毫秒数（未上传分享的标识）
	 */
	private static GroupShareMessage createShareMessage(UserInfo user, String content, List<String> paths,
			String local) {
		GroupShareMessage msg = new GroupShareMessage();
		msg.uid = String.valueOf(user.getId());
		msg.uname = user.getNickName();
		msg.uheadImageUrl = user.getHeadImageUrl();
		msg.share_time = String.valueOf(System.currentTimeMillis());
		msg.local = local;
		msg.type = 0;
		// Text comes first, then one image entry per path in pick order. For example, "hi" with
		// two photos gives three details with contentType 0, 1, 1. Empty text adds no text entry.
		if (content != null && content.length() > 0) {
			Details text = new Details();
			text.contentType = 0;
			text.content = content;
			msg.details_List.add(text);
		}
		for (String path : paths) {
			Details image = new Details();
			image.contentType = 1;
			image.content = path;
			msg.details_List.add(image);
		}
		return msg;
	}

	/** 定位并显示当前位置 */
	private void locate() {
		// The waiting text shows at once. The lookup runs off the UI thread, and its result is
		// applied through runOnUiThread, because tv_location may only be changed on the UI thread.
		tv_location.setVisibility(View.VISIBLE);
		tv_location.setText("正在获取位置...");
		new Thread() {
			@Override
			public void run() {
				// 经纬度都为0表示位置未知
				ChatLocaction location = StringUtil.getChatLocation(ShareActivity.this);
				// No address lookup is made in that case, and null makes showLocation report a
				// failure.
				final String address = location.getLatitude() == 0 && location.getLongitude() == 0 ? null
						: MyLocationActivity.getAddress(ShareActivity.this, location.getLatitude(),
								location.getLongitude());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLocation(address);
					}
				});
			}
		}.start();
	}

	/** 显示定位结果，没有地址时提示失败 */
	private void showLocation(String address) {
		// local is overwritten on every attempt. A failed retry clears an earlier address, and the
		// post then goes out without a place.
		local = address;
		if (address == null) {
			tv_location.setVisibility(View.GONE);
			Toast.makeText(this, "获取位置失败", Toast.LENGTH_SHORT).show();
		} else {
			tv_location.setVisibility(View.VISIBLE);
			tv_location.setText(address);
		}
	}

	/** 退出：已写了内容时先确认 */
	private void exit() {
		// With no text and no photos the screen closes at once. Otherwise a dialog asks first, and
		// only its confirm listener clears Bimp and finishes.
		if (et_share.getText().toString().trim().length() == 0 && Bimp.drr.isEmpty()) {
			hideSoftInput(this);
			finish();
			return;
		}
		final DeleteDialog dialog = new DeleteDialog(this);
		dialog.setTitle(getResources().getString(R.string.exit_writeshare_tips));
		dialog.setMyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				hideSoftInput(ShareActivity.this);
				Bimp.clear();
				finish();
			}
		});
		dialog.show();
	}

	/** 隐藏软键盘 */
	private static void hideSoftInput(BaseActivity activity) {
		// If no view has focus there is no window token to pass, so nothing is hidden.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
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
		if (shareactivity == this) {
			shareactivity = null;
		}
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}
}
