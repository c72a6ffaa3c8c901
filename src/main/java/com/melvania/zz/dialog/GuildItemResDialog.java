/*
 * Bottom menu on a station detail screen that offers to clear the station's stored messages.
 * Choosing clear closes the menu and opens a confirmation dialog, which is given this class's
 * handler and type 99. When the handler receives message 5000, it deletes every local MatterMsg
 * row whose unionId equals the station's id and shows a toast with the result.
 */
package com.melvania.zz.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.melvania.zz.R;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;

/**
 * 群播台详情页右上角的设置菜单: 清空群播台内容
 */
public class GuildItemResDialog extends Dialog implements View.OnClickListener {

	/** DialogItemSelects 确认清空群播台内容后发来的消息 */
	private static final int CLEAN_UP_BUILD_SURE = 5000;
	/** DialogItemSelects 的清空群播台内容类型 */
	private static final int CLEAN_UP_BUILD = 99;

	private MultiGuildItemActivity activity;

	/**
	 * A Handler built with no arguments is bound to the thread that creates the dialog, normally
	 * the main thread, so cleanUpMatterMsg runs there and can show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAN_UP_BUILD_SURE:
				cleanUpMatterMsg();
				break;
			default:
				break;
			}
		}
	};

	public GuildItemResDialog(MultiGuildItemActivity activity) {
		super(activity, R.style.BottomDialogStyle);
		this.activity = activity;
		View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_guilditem_selectres, null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		Button btn_01 = (Button) layout.findViewById(R.id.btn_01);
		Button btn_04 = (Button) layout.findViewById(R.id.btn_04);
		btn_01.setText("清空内容");
		btn_04.setText("取消");
		btn_01.setOnClickListener(this);
		btn_04.setOnClickListener(this);

		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Setting the width to the activity's screen width makes the menu span the whole bottom
		// edge.
		lp.width = activity.getScreenWidth();
		onWindowAttributesChanged(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Dismisses in every branch first, so the menu is gone before any confirmation dialog
		// opens.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_01:// 清空内容, 先确认
			// Hands over the handler instead of calling back directly, so the confirmation reports
			// its result as a message.
			new DialogItemSelects(activity, mHandler, CLEAN_UP_BUILD).show();
			break;
		case R.id.btn_04:// 取消
			break;
		default:
			break;
		}
	}

	/** 删除本地保存的该群播台的全部消息 */
	private void cleanUpMatterMsg() {
		UnionDetail detail = activity.getDetail();
		// There is nothing to clear until the activity holds the station's details.
		if (detail == null) {
			return;
		}
		try {
			// The delete runs on the handler's thread through a freshly created DbUtils; only rows
			// for this station id are removed.
			DbUtils.create(activity).delete(MatterMsg.class, WhereBuilder.b("unionId", "=", detail.getId()));
			Toast.makeText(activity, "清空成功", Toast.LENGTH_SHORT).show();
		} catch (DbException e) {
			// On a database error a failure toast is shown and nothing is retried.
			e.printStackTrace();
			Toast.makeText(activity, "清空失败", Toast.LENGTH_SHORT).show();
		}
	}
}
