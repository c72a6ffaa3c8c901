/*
 * Bottom sheet of filters and actions for the nearby-people screen. The sex filters build a new
 * list from activity.getList() and pass it to the activity's adapter, leaving the source list
 * untouched. The "all" row passes the source list itself. The other rows open the greeting screen
 * or open a DialogItemSelects of type 77, whose success message 55 comes back to this class's
 * handler.
 */
package com.melvania.zz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melvania.zz.R;
import com.melvania.zz.bean.AroundUser;
import com.melvania.zz.zhuichatactivity.AddNewFriendActivity;
import com.melvania.zz.zhuichatactivity.NearbyManActivity;
import com.melvania.zz.zhuichatactivity.NearbySayHelloActivity;

import java.util.ArrayList;
import java.util.List;

public class NearbyManPopupWindow extends Dialog implements
		android.view.View.OnClickListener {
	private final static int REFRESH_DATA_FINISH = 55;

	private NearbyManActivity activity;

	public NearbyManPopupWindow(NearbyManActivity activity) {
		super(activity, R.style.BottomDialogStyle);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nearbyman_selectres,
				null);

		this.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		layout.findViewById(R.id.layout_boy).setOnClickListener(this);
		layout.findViewById(R.id.layout_girl).setOnClickListener(this);
		layout.findViewById(R.id.layout_all).setOnClickListener(this);
		layout.findViewById(R.id.layout_neabysayhello).setOnClickListener(this);
		layout.findViewById(R.id.layout_clearexit).setOnClickListener(this);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(this);

		Window win = getWindow();
		// 一定要设置Gravity，否则可能出现效果图不对
		win.setGravity(Gravity.BOTTOM);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = activity.getScreenWidth(); // 宽度
		onWindowAttributesChanged(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dismiss();
		switch (id) {
		case R.id.layout_boy:
			List<AroundUser> list = activity.getList();
			List<AroundUser> new_list = new ArrayList<AroundUser>();
			// Keeps users whose sex is exactly 1. A null sex is skipped rather than unboxed, which
			// would throw. E.g. sexes [1, 0, null, 1] keep the first and last users.
			for (int i = 0; i < list.size(); i++) {
				AroundUser user = list.get(i);
				Integer sex = user.getSex();
				if (sex != null && sex == 1) {
					new_list.add(user);
				}
			}
			activity.getAdapter().updateListView(new_list);
			break;
		case R.id.layout_girl:
			List<AroundUser> list2 = activity.getList();
			List<AroundUser> new_list2 = new ArrayList<AroundUser>();
			// Same filter as above, keeping users whose sex is 0.
			for (int i = 0; i < list2.size(); i++) {
				AroundUser user = list2.get(i);
				Integer sex = user.getSex();
				if (sex != null && sex == 0) {
					new_list2.add(user);
				}
			}
			activity.getAdapter().updateListView(new_list2);
			break;
		case R.id.layout_all:
			List<AroundUser> list3 = activity.getList();
			activity.getAdapter().updateListView(list3);
			break;
		case R.id.layout_neabysayhello:
			// The static field is written before the start call, so it already holds 1 when the
			// activity is created.
			NearbySayHelloActivity.type = 1;
			activity.startActivity(new Intent(activity,
					NearbySayHelloActivity.class));
			break;
		case R.id.layout_clearexit:
			// 77 is Clean_Up_Location in DialogItemSelects. The user confirms there, the location
			// is cleared on the server, and on success 55 reaches the handler below.
			DialogItemSelects Exit_Dialog = new DialogItemSelects(activity,
					handler, 77);
			Exit_Dialog.show();
			break;
		}

	}

	/**
	 * Bound to the thread that builds this dialog, so handleMessage runs there even though
	 * DialogItemSelects sends from a worker. Case 55 replaces the nearby screen with
	 * AddNewFriendActivity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 55:
				activity.startActivity(new Intent(activity,
						AddNewFriendActivity.class));
				activity.finish();
				break;
			}
		}
	};
}
