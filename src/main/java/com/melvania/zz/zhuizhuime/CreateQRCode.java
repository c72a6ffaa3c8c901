/*
 * Shows a QR business card whose content depends on the static CODE_TYPE: 1 builds it from
 * userInfo, 2 from a "guild_detail" extra, and any other value only sets the title. CreateCode
 * turns a URL holding the type and an id into a bitmap, which is shown and written by saveJpeg to
 * ZhuiZhui/codeimage.jpg on the SD card. The right button opens ShareCocdePopupWindow with that
 * bitmap and CODE_TYPE.
 */
package com.melvania.zz.zhuizhuime;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.ShareCocdePopupWindow;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.CreateCode;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.Photo;

import java.io.File;

/**
 * 创建二维码
 * 
 */
public class CreateQRCode extends BaseActivity {
	public final static String TAG = "CreateQRCode";
	/** 0、群账号二维码，1、个人账号二维码，2、群播台账号二维码 */
	public static int CODE_TYPE = 0;
	private TextView titleNext;
	private ImageView btn_right;
	private TextView tv_user_name, txt_add_zz, tv_zhuizhui_name;
	private ImageView iv_head_icon, iv_qrcode_image;
	private Bitmap qrCodeBitmap;

	private void init_view() {
		titleNext.setText("二维码名片");
		tv_user_name.setText(userInfo.getNickName());
		tv_zhuizhui_name.setText(getResources().getString(R.string.zhuizhui_number) + ": " + userInfo.getAccount());
		if (!TextUtils.isEmpty(userInfo.getHeadImageUrl())) {
			MyApplication.getIns().display(userInfo.getHeadImageUrl(), iv_head_icon, R.drawable.icon_defaulthead_small);
		}
		try { 
			// The payload carries type=1 and the user id; on WriterException qrCodeBitmap keeps
			// its prior value and saveJpeg writes nothing if it is null.
			qrCodeBitmap = CreateCode.Create2DCode("http://qrcode.example/index.htm?type=1&uid=" + userInfo.getId());
			iv_qrcode_image.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace(); 
		}
		saveJpeg();
	}
	
	public void saveJpeg() {
		if (FoundSDCard.isSDCardAvailable()) {
			// The folder is made even when there is no bitmap; the fixed file name means each save
			// replaces the previous image.
			FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui");
			if (qrCodeBitmap != null) {
				File sdcardTempFile = new File(FileUtils.getsdDir()
						+ "/ZhuiZhui/", "codeimage.jpg");
				Photo.Save_Photo(qrCodeBitmap, sdcardTempFile);
			}
		}
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			// All three branches build the same popup with the current bitmap, which is null for
			// types other than 1 and 2.
			if (CODE_TYPE == 1) {
				ShareCocdePopupWindow popupWindow = new ShareCocdePopupWindow(this, qrCodeBitmap,CODE_TYPE);
				popupWindow.show();
			} else if (CODE_TYPE == 2) {
				ShareCocdePopupWindow popupWindow = new ShareCocdePopupWindow(this, qrCodeBitmap,CODE_TYPE);
				popupWindow.show(); 
			} else {
				ShareCocdePopupWindow popupWindow = new ShareCocdePopupWindow(this, qrCodeBitmap,CODE_TYPE);
				popupWindow.show();
			}
			break;
		default:
			break;
		}	

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crateqrcode);
		findViewById(R.id.backBtn).setOnClickListener(this);
		titleNext = (TextView) findViewById(R.id.tview_title);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		txt_add_zz = (TextView) findViewById(R.id.txt_add_zz);
		tv_zhuizhui_name = (TextView) findViewById(R.id.tv_zhuizhui_name);
		iv_head_icon = (ImageView) findViewById(R.id.iv_head_icon);
		iv_qrcode_image = (ImageView) findViewById(R.id.iv_qrcode_image);
		btn_right = (ImageView) findViewById(R.id.right_btn);
		btn_right.setOnClickListener(this);
		
		if (CODE_TYPE == 1) {
			init_view();
		} else if (CODE_TYPE == 2) {
			titleNext.setText("群播台二维码名片");
			Bundle bundle = getIntent().getExtras();
			// Without extras, type 2 shows only the title: no details, no QR code and no saved
			// file.
			if (bundle != null) {
				UnionDetail detail = (UnionDetail) bundle.getSerializable("guild_detail");
				txt_add_zz.setText("扫一扫上面的二维码，加盟群播台");
				tv_user_name.setText(detail.getName());
				tv_zhuizhui_name.setText(getResources().getString(R.string.guild_number) + ": " + detail.getCode());
				if (!TextUtils.isEmpty(detail.getIcon())) {
					MyApplication.getIns().display(detail.getIcon(), iv_head_icon, R.drawable.icon_defaulthead_small);
				}
				try { 
					// For a guild the payload carries type=2 and the guild code, not an id.
					qrCodeBitmap = CreateCode.Create2DCode("http://qrcode.example/index.htm?type=2&uid=" + detail.getCode());
					iv_qrcode_image.setImageBitmap(qrCodeBitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				saveJpeg();
			}
		} else {
			// Any value other than 1 or 2 lands here and only sets the title, so no bitmap is
			// made.
			titleNext.setText("群二维码名片");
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
}
