/*
 * Shows the signed-in user's profile (head image, nickname, account, area, gender and signature)
 * and lets each row start an edit. Values are reloaded from SharePreferenceUtil on every resume.
 * Gender changes and head-image uploads run on worker threads and report back through mHandler,
 * which updates views on the main thread. A new head image passes through a chain of activity
 * results: camera (101) or gallery (100), then a crop started by GetPhotoutil.startPhotoZoom,
 * whose result (102) carries the cropped bitmap bytes to upload.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.MainActivityMe;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.BigPictureDialog;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Data;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.Photo;
import com.melvania.zz.util.SharePreferenceUtil;

import java.io.File;

public class MyDetailActivity extends BaseActivity {
	// 个人资料
	private ImageView btn_head_icon;
	private TextView tv_name, tv_zhuizhui_number, tv_area, tv_gender,
			tv_personal_note;
	private TextView titleNext;
	
	/**
	 * Camera output target. It is set in onClick before Photo_Dialog and read again in
	 * onActivityResult for code 101, so it must be assigned before the camera returns.
	 */
	File file;
	

	@Override
	protected void beforeDestory() {
		
	}
	

	/**
	 * 更新性别
	 * 
	 * @param sex
	 */
	protected void updategender(final int sex) {
		final LoadingDialog loadDialog = new LoadingDialog(this, "正在修改...", false);
		loadDialog.show();
		new Thread() {
			public void run() {
				// Gives the worker thread a Looper so that Toast.makeText can be called on it; the
				// thread calls quit on that Looper at the end.
				Looper.prepare();
				try {
					
					Boolean b = MeDateHttpUtils.updateUserSex("sex", sex);
					if (b) {
						loadDialog.dismiss();
						// Only a value of 1 stores 1 and posts message 1 (male label). Any other
						// value stores 0 and posts message 2 (female label).
						if (sex == 1) {
							SharePreferenceUtil.setGender(MyDetailActivity.this, 1);
							// The label change goes through mHandler because views may only be
							// touched on the main thread.
							Message _Msg = mHandler.obtainMessage(1);
							mHandler.sendMessage(_Msg);
						} else {
							SharePreferenceUtil.setGender(MyDetailActivity.this, 0);
							Message _Msg = mHandler.obtainMessage(2);
							mHandler.sendMessage(_Msg);
						}
						Toast.makeText(MyDetailActivity.this,
								R.string.setting_sucess, Toast.LENGTH_SHORT)
								.show();
					} else {
						loadDialog.dismiss();	
						Toast.makeText(MyDetailActivity.this, R.string.change_faile,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception from the request is wrapped and rethrown, which ends the
					// thread before the Looper quit below.
					throw new RuntimeException(e);
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there. Codes:
	 * 1 shows the male label, 2 the female label, 3 carries the new head Bitmap in obj, and 1000
	 * shows a failure toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				tv_gender.setText(getResources().getString(R.string.male));
				break;
			case 2:
				tv_gender.setText(getResources().getString(R.string.female));
				break;
			case 1000:
				Toast.makeText(MyDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();;
				break;
			case 3:
				Bitmap bm = (Bitmap)msg.obj;
				Data.user_icon = bm;
			    // The file name puts the user id in front of a fixed suffix. For example, id 42
			    // gives "42user_head_icon.jpg" under the ZhuiZhui folder.
			    File sdcardTempFile = new File(FileUtils.getsdDir() + "/ZhuiZhui/", String.valueOf(userInfo.getId()) + "user_head_icon.jpg" );
				Photo.Save_Photo(bm, sdcardTempFile);
				btn_head_icon.setImageBitmap(bm);
				
				// Also pushes the bitmap into the static views of other screens. The circle list
				// view is skipped when it is null.
				MainActivityMe.headImg.setImageBitmap(bm);
				if (MainActivityCircle.mImgListView != null) {
					MainActivityCircle.mImgListView.iv_user_icon.setImageBitmap(bm);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
		
		
	}

	// 页面初始化数据
	private void init_data() {
		// Refreshes userInfo from preferences. onClick and onActivityResult later read the id and
		// head URL from this value.
		userInfo = SharePreferenceUtil.getUser(MyDetailActivity.this);
		if (!TextUtils.isEmpty(userInfo.getHeadImageUrl()) ) {
			MyApplication.getIns().display(userInfo.getHeadImageUrl(), btn_head_icon,R.drawable.icon_defaulthead_small);
		}
		// When the stored address is non-empty, the text shown comes from
		// SharePreferenceUtil.getAddress, not from userInfo.
		tv_area.setText(userInfo.getAddressPrev().equals("") ? getResources()
				.getString(R.string.no_setting_tips) : SharePreferenceUtil
				.getAddress(this));
		tv_name.setText(userInfo.getNickName().equals("") ? getResources()
				.getString(R.string.no_setting_tips) : userInfo.getNickName());
		tv_zhuizhui_number.setText(userInfo.getAccount());
		tv_personal_note.setText(userInfo.getSignature().equals("") ? "" : userInfo.getSignature());
		// The stored gender int is turned into a string and compared with "1" and "0". Any other
		// stored value shows the not-set tip.
		if ("1".equals(SharePreferenceUtil.getGender(this) + "")) 
			tv_gender.setText("男");
		else if ("0".equals(SharePreferenceUtil.getGender(this) + "")) 
			tv_gender.setText("女");
		else 
			tv_gender.setText(getResources().getString(R.string.no_setting_tips));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.rl_qrcode:
			//打开自己的二维码
			CreateQRCode.CODE_TYPE = 1;
			startActivity(new Intent(this, CreateQRCode.class));
			break;
		case R.id.rl_area:// 地区
			startActivity(new Intent(MyDetailActivity.this,
					AddressProvinceActivity.class));
			break;
		case R.id.rl_gender:
			final SecondItemDialog Sex_Dialog = new SecondItemDialog(this);
			Sex_Dialog.setText_one(getResources().getString(R.string.male));
			Sex_Dialog.setText_two(getResources().getString(R.string.female));
			Sex_Dialog.setOneListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Sex_Dialog.dismiss();
					updategender(1);
				}
			});
			Sex_Dialog.setTwoListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Sex_Dialog.dismiss();
					updategender(0);
				}
			});
			Sex_Dialog.show();
			break;
		case R.id.rl_head_icon:
			// Checked before the photo chooser opens, because the picked image is later uploaded.
			if (!HttpConnection.checkNet(MyDetailActivity.this)) {
				Toast.makeText(MyDetailActivity.this,
						"网络异常", Toast.LENGTH_SHORT).show();;
				return;
			}
			 file = new File(Environment.getExternalStorageDirectory() + "/ZhuiZhui/Camera/" , String.valueOf(userInfo.getId()) + ".jpg");
			// The gallery target is a fixed name, while the camera target is named by user id, for
			// example 42.jpg.
			Photo_Dialog(new File(FileUtils.getsdDir() + "/ZhuiZhui/", "user_head_icon.jpg" ), file);
			break;
		case R.id.head_icon:
			// When Data.get_icon returns a bitmap, the full image is shown from the head URL.
			// Otherwise the same chooser opens as for the row, but without the network check.
			Bitmap icon = Data.get_icon(userInfo.getId());
			if (icon != null) {
				BigPictureDialog bigImageDialog = new BigPictureDialog(this,
						userInfo.getHeadImageUrl(), "");
				bigImageDialog.show();
			} else {
				file = new File(
						Environment.getExternalStorageDirectory()
								+ "/ZhuiZhui/Camera/",
						String.valueOf(userInfo.getId()) + ".jpg");
				Photo_Dialog(new File(FileUtils.getsdDir() + "/ZhuiZhui/", "user_head_icon.jpg"), file);
			}			
			break;
		case R.id.rl_nick:
			startActivity(new Intent(this, NickNameResetActivity.class));
			break;
		case R.id.rl_personal_note:
			startActivity(new Intent(this, PersonalNoteActivity.class));
			break;

		// Any other clicked id closes the screen.
		default:
			finish();
			break;
		}
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      // Code 100 is the gallery: the returned Uri is resolved to a file path and sent to the
	      // crop.
	      if (requestCode == 100 && data != null) {
	    	  	final Uri uri = data.getData();
		        final String path = FileUtils.Uri2path(uri, MyDetailActivity.this);
		        GetPhotoutil.startPhotoZoom(this, path);
	      } else if (requestCode == 101) {	
	    	  // The camera writes to the EXTRA_OUTPUT file, so a null data Intent is the case that
	    	  // goes on to crop that file.
	    	  if (data == null) {
	    		  Log.e("path", file.getPath());
	    		  GetPhotoutil.startPhotoZoom(this, file.getAbsolutePath());
	    	  }
		  } else if (requestCode == 102 && data != null){
		   	   // Code 102 is the crop result, which carries the image as a byte array under the
		   	   // key "bitmap".
		   	   byte[] bis = data.getByteArrayExtra("bitmap");
			   // decodeByteArray returns null for bytes it cannot decode; that case posts 1000
			   // instead of uploading.
			   final Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			   if (bitmap != null) {
				   final LoadingDialog loadDialog = new LoadingDialog(MyDetailActivity.this, "正在保存...", false);
				   loadDialog.show();
				    new Thread() {
							public void run() {
								// Network call off the main thread. A non-null result carries the
								// new head URL. A null result only closes the dialog and posts no
								// message.
								final UserInfo friendUser = MeDateHttpUtils.updateHead(bitmap);
								if (friendUser != null) {	
									loadDialog.dismiss();
									userInfo.setHeadImageUrl(friendUser.getHeadImageUrl());
									// Saves the updated user before message 3 so the next
									// init_data reads the new URL.
									SharePreferenceUtil.saveUser(MyDetailActivity.this, userInfo);
									mHandler.sendMessage(mHandler.obtainMessage(3, bitmap));
								} else {		
									loadDialog.dismiss();

								}
							}
						}.start();
			   } else {
				   mHandler.sendEmptyMessage(1000);
			   }
		  }
   }
	 
	//获取照片	 	 
	public void Photo_Dialog(final File sdcardTempFile, final File file) {
			// Needs external storage. The ZhuiZhui directory is created first so both picker paths
			// have a place to write.
			if (FoundSDCard.isSDCardAvailable()) {
				// 建立目录 用来存放裁剪图片
				FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui");
				final SecondItemDialog Photo_Dialog = new SecondItemDialog(this);
				
				Photo_Dialog.setText_one(getResources().getString(R.string.photo));
				Photo_Dialog.setText_two(getResources().getString(R.string.pic_from_photo_album));
				Photo_Dialog.setOneListener(new View.OnClickListener() {
					public void onClick(View v) {
						Photo_Dialog.dismiss();
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						
						String path = file.getPath();
						// The file Uri is passed as EXTRA_OUTPUT so the camera stores the full
						// image there; onActivityResult then reads it through the file field.
						Uri imageUri = Uri.fromFile(file);
						openCameraIntent.putExtra("path", path);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								imageUri);
						startActivityForResult(openCameraIntent, 101);

					}
				});
				Photo_Dialog.setTwoListener(new View.OnClickListener() {
					public void onClick(View v) {
						Photo_Dialog.dismiss();
						GetPhotoutil.Get_MediaStore_photo(MyDetailActivity.this, sdcardTempFile);
					}
				});
				Photo_Dialog.show();

			} else {
				Toast.makeText(this, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
			}
	}
	 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so values saved to preferences while this screen was hidden are
		// shown when it returns.
		init_data();
	}


	@Override
	protected void beforeEveryVisable() {
		
	}


	@Override
	protected void afterEveryInVisable() {
		
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		 setContentView(R.layout.activity_mydetail);
		 
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("个人资料");
		
		// 个人资料部分
		btn_head_icon = (ImageView) findViewById(R.id.head_icon);
		btn_head_icon.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zhuizhui_number = (TextView) findViewById(R.id.tv_zhuizhui_number);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_personal_note = (TextView) findViewById(R.id.tv_personal_note);

		// head_icon is the same view as btn_head_icon, so this sets the same listener a second
		// time.
		findViewById(R.id.head_icon).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.rl_head_icon).setOnClickListener(this);
		findViewById(R.id.rl_nick).setOnClickListener(this);
		findViewById(R.id.rl_personal_note).setOnClickListener(this);
		findViewById(R.id.rl_qrcode).setOnClickListener(this);
		findViewById(R.id.rl_gender).setOnClickListener(this);
		findViewById(R.id.rl_area).setOnClickListener(this);

		
	}
}
