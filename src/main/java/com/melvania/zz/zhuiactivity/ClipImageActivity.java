/*
 * Crops a picture whose path or URI arrives as the "bitmap" string extra. The picture is loaded
 * with GetPhotoutil.lessenUriImage and shown in a ClipImageView under a ClipView frame. The
 * "friendsgroup" flag switches both views to Setlisthead mode and skips the final resize.
 * Confirming clips the image and, unless that flag is set, scales it to 180x180. It is then
 * compressed as JPEG at quality 100 and returned as a byte array in the "bitmap" extra with result
 * code 102. The hardware back key asks for confirmation, but the on-screen back button closes at
 * once.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.view.ClipImageView;
import com.melvania.zz.view.ClipView;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.zhuizhuime.MyDetailActivity;

import java.io.ByteArrayOutputStream;

public class ClipImageActivity extends BaseActivity {
	private ClipImageView imageView;
	private ClipView clipView;

	private TextView tview_title;

	// 声明一个方法,点击返回按钮所调用的方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果用户按下的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the activity only closes if the dialog's confirm
			// listener calls finish.
			Show_exit_Dialog();
			// 返回true就不执行系统回收按键
			return true;

		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/** 提示是否退出任务 */
	private void Show_exit_Dialog() {
		final DeleteDialog dialog = new DeleteDialog(ClipImageActivity.this);
		dialog.setTitle(getResources().getString(R.string.exit_change_photo_tips));

		dialog.setMyListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

				ClipImageActivity.this.finish();
			}

		});

		dialog.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.backBtn:
			finish();
			break;

		case R.id.sureBtn:
			commonMethod();
			break;

		default:
			finish();
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clipimage);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.sureBtn).setOnClickListener(this);
		
		tview_title = (TextView) findViewById(R.id.tview_title);
		imageView = (ClipImageView) findViewById(R.id.src_pic);
		clipView = (ClipView) findViewById(R.id.clipview);

		tview_title.setText("图片剪切");

		String bis = getIntent().getStringExtra("bitmap");
		System.out.println("ewf====>.>>>"+bis);
		final Bitmap bitmap = GetPhotoutil.lessenUriImage(bis);
		// If the image cannot be loaded, the activity closes with no result set.
		if (bitmap != null) {
			System.out.println("ewf====>.>>>"+bitmap != null);
			if (getIntent().getBooleanExtra("friendsgroup", false)) {
				clipView.Setlisthead(true);
				imageView.Setlisthead(true);
			}

			imageView.setImageBitmap(bitmap);
		}else {
			System.out.println("ewf====>.>>>"+bitmap == null ? false : true);
			finish();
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

	/** 按新的宽高截取居中缩略图，并回收原图 */
	public Bitmap extractThumbnail(Bitmap src, int width, int height) {
		// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle src, so callers must not use src after
		// this call.
		return ThumbnailUtils
				.extractThumbnail(src, width, height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 按新的宽高缩放图片 */
	public Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight,
			boolean need_recycle) {

		// A bitmap already at the target size is returned unchanged and never recycled, even when
		// need_recycle is true.
		if (src.getWidth() == dstWidth && src.getHeight() == dstHeight) {
			return src;
		}

		Bitmap out = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
		// createScaledBitmap can hand back src itself, so this check keeps the returned bitmap
		// from being recycled.
		if (need_recycle && out != src) {
			src.recycle();
		}

		return out;
	}

	public void commonMethod() {
		Bitmap bitmap = imageView.clip();

		// For example, a 400x400 clip becomes 180x180, while friendsgroup clips keep the size that
		// clip() produced.
		if (!getIntent().getBooleanExtra("friendsgroup", false)) {
			bitmap = scaleBitmap(bitmap, 180, 180, true);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bitmapByte = baos.toByteArray();

		Intent intent =new Intent(this,MyDetailActivity.class);
		intent.putExtra("bitmap", bitmapByte);
		// The caller reads the cropped image from the "bitmap" byte-array extra when the result
		// code is 102.
		setResult(102, intent);
		finish();
	}
}
