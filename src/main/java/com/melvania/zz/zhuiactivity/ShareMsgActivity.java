package com.melvania.zz.zhuiactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.ShareGridAdapter;
import com.melvania.zz.baidu.MyLocationActivity;
import com.melvania.zz.bean.ChatLocaction;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Bimp;
import com.melvania.zz.util.ShareMsgActivityUtil;
import com.melvania.zz.util.StringUtil;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.zhuichatactivity.Expressions;

import java.io.File;
import java.util.List;

/**
 * 在"我的分享"页发表分享：文字、表情、最多9张图片、位置（与ShareActivity相同）
 * 发表时把未上传的分享(GroupShareMessage)以RESULT_OK返回给我的分享页(请求码1005)，由它上传
 */
public class ShareMsgActivity extends BaseActivity {
	public static ShareMsgActivity shareactivity;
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
	public static ShareGridAdapter adapter;

	private TextView tv_location;
	/** 分享的位置，没有定位时为null */
	private String local;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share);
		shareactivity = this;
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

		Expressions.initmap();
		ShareMsgActivityUtil.init_biaoqing();
		ShareMsgActivityUtil.initViewPager();
		ShareMsgActivityUtil.Init_GridView();
		ShareMsgActivityUtil.Biaoqing_Gone();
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
			ShareMsgActivityUtil.Showbiao_qingInput();
			break;
		case R.id.chatting_keyboard_btn:
		case R.id.et_share:
			ShareMsgActivityUtil.ShowSoftInput();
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ShareMsgActivityUtil.TAKE_PICTURE) {
			// 拍照回来
			if (resultCode == RESULT_OK && Bimp.drr.size() < Bimp.MAX_PIC
					&& new File(ShareMsgActivityUtil.path).exists()) {
				Bimp.drr.add(ShareMsgActivityUtil.path);
			}
			adapter.update();
		} else if (requestCode == 101) {
			// 从相册选图或预览删图回来，选中的图片在Bimp里
			adapter.update();
		}
	}

	/** 发表：把未上传的分享返回给我的分享页 */
	private void send() {
		String content = et_share.getText().toString().trim();
		if (content.length() == 0 && Bimp.drr.isEmpty()) {
			Toast.makeText(this, "请输入分享内容或选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		GroupShareMessage msg = ShareActivity.createShareMessage(userInfo, content, Bimp.drr, local);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("GroupShareMessage", msg);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		ShareActivity.hideSoftInput(this);
		Bimp.clear();
		finish();
	}

	/** 定位并显示当前位置 */
	private void locate() {
		tv_location.setVisibility(View.VISIBLE);
		tv_location.setText("正在获取位置...");
		new Thread() {
			@Override
			public void run() {
				// 经纬度都为0表示位置未知
				ChatLocaction location = StringUtil.getChatLocation(ShareMsgActivity.this);
				final String address = location.getLatitude() == 0 && location.getLongitude() == 0 ? null
						: MyLocationActivity.getAddress(ShareMsgActivity.this, location.getLatitude(),
								location.getLongitude());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareActivity.showLocation(ShareMsgActivity.this, tv_location, address);
						local = address;
					}
				});
			}
		}.start();
	}

	/** 退出：已写了内容时先确认 */
	private void exit() {
		if (et_share.getText().toString().trim().length() == 0 && Bimp.drr.isEmpty()) {
			ShareActivity.hideSoftInput(this);
			finish();
			return;
		}
		final DeleteDialog dialog = new DeleteDialog(this);
		dialog.setTitle(getResources().getString(R.string.exit_writeshare_tips));
		dialog.setMyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShareActivity.hideSoftInput(ShareMsgActivity.this);
				Bimp.clear();
				finish();
			}
		});
		dialog.show();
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
