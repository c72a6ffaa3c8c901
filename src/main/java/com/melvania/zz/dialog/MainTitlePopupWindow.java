/*
 * Drop-down menu half the screen wide, with four entries; each one dismisses the menu and starts
 * an activity: shake, nearby people, QR scanning or adding a friend. It is focusable, with a
 * transparent background and the mystyle animation. A touch listener on the content closes the
 * menu when a finger is lifted above the popup view.
 */
package com.melvania.zz.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.Zxing.CaptureActivity;
import com.melvania.zz.zhuichatactivity.AddNewFriendActivity;
import com.melvania.zz.zhuichatactivity.NearbyManActivity;
import com.melvania.zz.zhuichatactivity.ShakeActivity;

/**
 * 首页标题栏弹出菜单
 * 
 */
public class MainTitlePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private int w;

	public MainTitlePopupWindow(final BaseActivity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.main_nogroup_popup, null);
		// The menu is half the screen width, e.g. a width of 1080 gives a menu 540 wide.
		int w = context.getScreenWidth();
		// 添加新朋友
		mMenuView.findViewById(R.id.btn_addnewfriend).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_quickmark).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_addcrowd).setOnClickListener(this);
		mMenuView.findViewById(R.id.share_main_layout).setOnClickListener(this);

		setContentView(mMenuView);
		// 设置宽度
		setWidth(w / 2);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置显示隐藏动画
		setFocusable(true);
		setAnimationStyle(R.style.mystyle);
		// 设置背景透明

		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置
		// 如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the lift point's y, measured in mMenuView, with the top of the popup child.
			// E.g. with the popup top at 80, a lift at y 30 dismisses the menu and a lift at y 120
			// does not. Returning true consumes every touch on the content view.
			public boolean onTouch(View v, MotionEvent event) {
				int height =mMenuView.findViewById(R.id.popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	private View mMenuView;
	private BaseActivity context;
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Dismisses before the switch, so the menu is gone whichever entry starts its activity.
		dismiss();

		switch (id) {
		case R.id.share_main_layout:
			Intent intentShake = new Intent(context, ShakeActivity.class);
			context.startActivity(intentShake);
			break;
		case R.id.btn_addcrowd:
			Intent intentAddCrowd = new Intent(context, NearbyManActivity.class);
			context.startActivity(intentAddCrowd);
			break;
		case R.id.btn_quickmark:
			Intent intentCapture = new Intent(context, CaptureActivity.class);
			context.startActivity(intentCapture);
			break;
		case R.id.btn_addnewfriend:
			Intent intentFriend = new Intent(context,
					AddNewFriendActivity.class);
			context.startActivity(intentFriend);
			break;
		default:
			break;
		}

	}
	public int getW() {
		return w;
	}
	

}
