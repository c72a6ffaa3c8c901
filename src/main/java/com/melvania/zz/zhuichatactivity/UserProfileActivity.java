/*
 * Profile screen for a one-to-one chat, offering a chat-background picker and a clear-history
 * action above a grid of user avatars. onCreate inflates the layout, injects the annotated views
 * with xUtils, restores the pending photo file from saved state, and binds the grid to the static
 * user_list. Choosing a background creates a millisecond-named file and starts either the camera
 * with request 101 or the album picker. onActivityResult treats request 0 as the album and 101 as
 * the camera, and closes the page on a usable result. onSaveInstanceState keeps the file path
 * across recreation.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.UserInfoAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.DialogUtils;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.chatActivityUtil;
import com.melvania.zz.widget.DeleteDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 会话环境 单聊需要 用户资料
 * 
 */
@ContentView(R.layout.activity_userprofile)
public class UserProfileActivity extends BaseActivity {

	@ViewInject(R.id.tv_clean_up_chat_record)
	private TextView clean_up_chat;

	
	@ViewInject(R.id.tv_set_chat_skin)
	private TextView setting_chat_bg;

	// 群用户头像GridView
	@ViewInject(R.id.gv_pro_icon)
	private GridView gv_pro_icon;

	// 群用户头像集合
	public static ArrayList<UserInfo> user_list = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprofile);
		// Injection must follow setContentView and come before Init_GridView, which uses the
		// injected gv_pro_icon; it also binds onClick to the two text rows.
		ViewUtils.inject(this);
		// Restores the photo target, so a camera result can still be checked after the activity
		// was recreated while the camera was open.
		if (savedInstanceState != null && savedInstanceState.getString("file_path") != null) {
			file = new File(savedInstanceState.getString("file_path"));
		}

		Init_GridView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file_path", file.getPath());
		}
	}

	private void Init_GridView() {

		// The adapter reads the shared static user_list, so the grid shows whatever other code put
		// into it before this screen opened.
		UserInfoAdapter useradapter = new UserInfoAdapter(this, user_list);
		gv_pro_icon.setAdapter(useradapter);
		gv_pro_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}

		});

	}

	@Override
	@OnClick({ R.id.tv_set_chat_skin, R.id.tv_clean_up_chat_record })
	public void onClick(View v) {
		switch (v.getId()) {

		// 设置聊天背景
		case R.id.tv_set_chat_skin:
			Show_Setting_bg_Dia();
			break;

		// 清除聊天记录
		case R.id.tv_clean_up_chat_record:
			Show_clean_Dialog();
			break;

		default:
			break;
		}
	}

	
	private void Show_Setting_bg_Dia() {
		DialogUtils.List_Dialog(UserProfileActivity.this,
				getResources().getStringArray(R.array.photo_array),
				new DialogInterface.OnClickListener() {

					// 拍照-相册
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						// Item 0 of photo_array starts the camera; any other index takes the album
						// path.
						if (which == 0) {
							// The file name is the current time in milliseconds plus .jpg, for
							// example 1234567890123.jpg, inside the Camera folder under external
							// storage.
							file = new File(
									Environment
											.getExternalStorageDirectory()
											+ "/ZhuiZhui/Camera/",
									String.valueOf(System.currentTimeMillis()) + ".jpg");
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定照片存放位置，指定后，在onActivityResult里得到的Data将为null
							String path = file.getPath();
							// With EXTRA_OUTPUT the camera writes the picture to this file, so
							// onActivityResult checks the file rather than the returned intent.
							Uri imageUri = Uri.fromFile(file);
							openCameraIntent.putExtra("path",path);
	                        openCameraIntent.putExtra(   
	                                 MediaStore.EXTRA_OUTPUT,  imageUri);
	                        
							startActivityForResult(openCameraIntent, 101);
						} else {

							file = new File(
									Environment
											.getExternalStorageDirectory()
											+ "/ZhuiZhui/Camera/",
									String.valueOf(System.currentTimeMillis()) + ".jpg");
							GetPhotoutil.geTalbumPhoto(UserProfileActivity.this);
						}

					}
				}).show();
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// Any menu item, including home, closes the page; the item id is read but not used.
		item.getItemId();

		finish();
		return false;
	}

	/**
	 * Target of the last picker choice, shared by the dialog, onActivityResult and the saved-state
	 * methods.
	 */
	File file;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are only logged and leave the page open.
		if (resultCode != RESULT_OK) {
			Log.e("ActivityResult resultCode error",
					"ActivityResult resultCode error");

			return;
		}
		if (requestCode == 0) {// 相册

			finish();
		} else if (requestCode == 101) {// 拍照

			// A camera result closes the page only if the photo file was actually written.
			if (file != null && file.exists()) {

				finish();
			}
		}

		
	}

	private void Show_clean_Dialog() {
		final DeleteDialog dialog = new DeleteDialog(this);
		dialog.setTitle(getResources().getString(R.string.sure_phone_msg));
		dialog.setMyListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After confirmation, empties the shared in-memory chatActivityUtil.ChatList, so
				// every other holder of that list sees it empty too.
				dialog.dismiss();
				chatActivityUtil.ChatList.clear();

			}
		});
		dialog.show();
	}

	/**
	 * Layout setup happens in onCreate, so this base-class hook stays empty.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {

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
