/*
 * A dialog anchored to the bottom of the screen that lets the user send a given bitmap onward or
 * save it. The constructor inflates the layout, routes its four clickable views to onClick and
 * widens the window to the activity's screen width. Each choice dismisses the dialog first. The
 * two share items start ShareWeiBoActivity with a boolean "weibo" extra and the caller's type, and
 * the save item writes the bitmap to a fixed path under the sd directory.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.Photo;
import com.melvania.zz.zhuizhuime.ShareWeiBoActivity;

import java.io.File;

/**
 * 动态弹出底部选择卡,用来选择发送至微博、腾讯、保存图片
 */
public class ShareCocdePopupWindow extends Dialog implements View.OnClickListener {


	private BaseActivity activity ;

	/**
	 * Set just before the intent is built and sent as the "weibo" extra: true from layout_weibo
	 * and false from layout_toqq, so ShareWeiBoActivity can tell the two items apart.
	 */
	private boolean microblog = false; // true-微博,false-腾讯
	
	private Bitmap codeimage;
	
	/**
	 * Passed through unchanged as the "type" extra; this class does not read it otherwise.
	 */
	private int type;

	public ShareCocdePopupWindow(BaseActivity activity,Bitmap codeimage,int type) {

		super(activity,R.style.BottomDialogStyle);  
		this.activity = activity;
		this.codeimage = codeimage;
		this.type = type;

		View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_code_selectres, null);

		ViewGroup.LayoutParams finalParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(layout, finalParams);

		setContentView(layout);

		// 嵌套的3个item(微博，腾讯，保存)
		layout.findViewById(R.id.layout_weibo).setOnClickListener(this);
		layout.findViewById(R.id.layout_toqq).setOnClickListener(this);
		layout.findViewById(R.id.layout_save).setOnClickListener(this);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);

		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Forcing the width to the screen width makes the sheet span edge to edge;
		// onWindowAttributesChanged pushes the changed attributes to the window.
		lp.width = activity.getScreenWidth();
		onWindowAttributesChanged(lp);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_weibo:// 发送至微博
			microblog = true;
			dismiss();
			
			Intent sianintent = new Intent(activity,ShareWeiBoActivity.class);
			Bundle sianbundle = new Bundle();
			sianbundle.putBoolean("weibo", microblog);
			sianbundle.putInt("type", type);
			sianintent.putExtras(sianbundle);
			
			activity.startActivity(sianintent);
			break;
		case R.id.layout_toqq: // 发送至腾讯
			microblog = false;
			dismiss();
			
			Intent qqintent = new Intent(activity,ShareWeiBoActivity.class);
			Bundle qqbundle = new Bundle();
			qqbundle.putBoolean("weibo", microblog);
			qqbundle.putInt("type", type);
			qqintent.putExtras(qqbundle);
			
			activity.startActivity(qqintent);
			break;
		case R.id.layout_save: // 保存到手机
			dismiss();
		
			// With a null bitmap the dialog just closes. Otherwise the target is always <sd
			// dir>/ZhuiZhui/codeimage.jpg, and the toast names that folder.
			if (codeimage!=null) {
            	//不经过系统图库保存到手机（编码生成的），而是直接保存到到sd卡上
    				File sdcardTempFile = new File(
    						FileUtils.getsdDir()+"/ZhuiZhui/",
    						"codeimage"+".jpg");
            	Photo.Save_Photo(codeimage, sdcardTempFile);
            	Toast.makeText(activity, "图片已保存至"+FileUtils.getsdDir()+"/ZhuiZhui/文件夹", Toast.LENGTH_SHORT).show();
				}
			
			break;
		case R.id.btn_cancel:// 取消选择,Cancel
			dismiss();
			break;

		default:
			break;
		}
	}

}
