/*
 * Settings for the shake screen. A switch stores whether the shake sound plays, one row resets the
 * background to the default image, and another lets the user take or pick a photo to use as the
 * background. Two more rows open the greeting screen and the shake history. In onActivityResult,
 * 100 is handled as a gallery pick and 101 as a camera shot, and both go to the crop step. A 102
 * result carries the cropped bytes under "bitmap", which are saved as shake_icon.jpg.
 * ShakeActivity.onResume shows that file when the background flag is true.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.Photo;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.SwitchButton;

import java.io.File;

public class ShakeSetActivity extends BaseActivity {

	private SwitchButton set_sound;
	private TextView titleNext;
	private RelativeLayout rlayout_changebg;
	private RelativeLayout rlayout_userdefbg;
	private ImageView backBtn;
	/**
	 * Camera target. It is kept as a field because onActivityResult needs its path when the camera
	 * returns.
	 */
	private File file;
	private RelativeLayout rlayout_sayhello;
	private RelativeLayout rlayout_shakehis;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_shake);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("摇一摇设置");
		set_sound = (SwitchButton) findViewById(R.id.set_sound);
		rlayout_userdefbg = (RelativeLayout) findViewById(R.id.rlayout_userdefbg);
		rlayout_changebg = (RelativeLayout) findViewById(R.id.rlayout_changebg);
		rlayout_sayhello = (RelativeLayout) findViewById(R.id.rlayout_sayhello);
		rlayout_shakehis = (RelativeLayout) findViewById(R.id.rlayout_shakehis);
		rlayout_userdefbg.setOnClickListener(this);
		rlayout_changebg.setOnClickListener(this);
		rlayout_sayhello.setOnClickListener(this);
		rlayout_shakehis.setOnClickListener(this);

		// The switch is set before its listener is attached, so this initial state neither saves
		// nor shows a toast.
		if (SharePreferenceUtil.getShakeVoice(this)) {
			set_sound.setChecked(true);
		} else {
			set_sound.setChecked(false);
		}

		set_sound
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean checkState) {
						if (checkState) {
							SharePreferenceUtil.saveShakeVoice(
									ShakeSetActivity.this, true);

							showToastInfo("摇一摇声音已开启");
						} else if (!checkState) {
							SharePreferenceUtil.saveShakeVoice(
									ShakeSetActivity.this, false);
							showToastInfo("摇一摇声音已关闭");
						}

					}
				});

		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.rlayout_userdefbg:
			// Only the flag changes. The saved image file stays, but ShakeActivity ignores it
			// while the flag is false.
			SharePreferenceUtil.saveShakeBgPath(this, false);
			showToastInfo("已更改为使用默认图片");
			break;

		case R.id.rlayout_changebg:
			// Named by the current time in milliseconds, so each capture goes to a new file in the
			// Camera subfolder.
			file = new File(Environment.getExternalStorageDirectory()
					+ "/ZhuiZhui/Camera/", String.valueOf(System
					.currentTimeMillis())
					+ ".jpg");
			File sdcardTempFile = new File(FileUtils.getsdDir() + "/ZhuiZhui/",
					"shake_icon.jpg");
			Photo_Dialog(sdcardTempFile, file);
			SharePreferenceUtil.saveShakeBgPath(this, true);
			break;
		case R.id.rlayout_sayhello:
			NearbySayHelloActivity.type = 2;
			startActivity(new Intent(this, NearbySayHelloActivity.class));
			break;
		case R.id.rlayout_shakehis:
			// No "size" extra is sent, so ShakeListActivity reads 0 and lists every stored row
			// with the clear button.
			Intent intent = new Intent(this, ShakeListActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void Photo_Dialog(final File sdcardTempFile, final File file) {
		// Without external storage only an error toast appears and no dialog opens.
		if (FoundSDCard.isSDCardAvailable()) // 如果存在sd卡
		{
			// Makes sure the folder that will hold shake_icon.jpg exists.
			FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui");
			final SecondItemDialog Photo_Dialog = new SecondItemDialog(this);
			Photo_Dialog.setText_one(getResources().getString(R.string.photo));
			Photo_Dialog.setText_two(getResources().getString(
					R.string.pic_from_photo_album));
			Photo_Dialog.setOneListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Photo_Dialog.dismiss();
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String path = file.getPath();
					Uri imageUri;
					imageUri = Uri.fromFile(file);
					openCameraIntent.putExtra("path", path);
					// EXTRA_OUTPUT has the camera write the full image to file, and the result
					// then arrives with null data. That is why request 101 is handled only when
					// data is null.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, 101);
				}
			});

			Photo_Dialog.setTwoListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Photo_Dialog.dismiss();
					GetPhotoutil.Get_MediaStore_photo(ShakeSetActivity.this,
							sdcardTempFile);
				}
			});
			Photo_Dialog.show();
		} else {
			Toast.makeText(this, R.string.sdcard_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选择回来的照片
		if (requestCode == 100 && data != null) {
			// Uri2path turns the picked image's URI into a file path for the crop step.
			GetPhotoutil.startPhotoZoom(this,
					FileUtils.Uri2path(data.getData(), this));

		} // 相机里面拍回来的照片
		else if (requestCode == 101) {
			// The photo is already in file, so cropping starts from its absolute path.
			if (data == null) {
				Logger.LogShow(file.getPath());
				GetPhotoutil.startPhotoZoom(this, file.getAbsolutePath());
			}
		} else if (requestCode == 102 && data != null) {
			// The cropped image arrives as encoded bytes. It is decoded, and a null bitmap skips
			// the save and the flag update.
			byte[] bis = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			if (bitmap != null) {
				File sdcardTempFile = new File(FileUtils.getsdDir()
						+ "/ZhuiZhui/", "shake_icon.jpg");
				Photo.Save_Photo(bitmap, sdcardTempFile);
				showToastInfo("已更改为你所选择的图像");
				// ShakeActivity picks up the new image on its next onResume.
				SharePreferenceUtil.saveShakeBgPath(this, true);
			}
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
