/*
 * Lists blocked users. Each row is a horizontal scroll view whose content area is exactly one
 * screen wide, so the action button sits just off-screen to the right. Releasing a drag snaps a
 * row open or shut. Tapping the action asks UserItemPopupWindow.addHei, with type 2, to unblock
 * the user. When its handler gets a message, the user is removed from the list passed in, which is
 * changed in place, and from the local blocked records, and a broadcast asks the friend list to
 * refresh.
 */
package com.melvania.zz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.UserItemPopupWindow;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.List;

/**
 * 黑名单列表适配器
 * 每一行向左滑动露出“移出黑名单”按钮
 */
public class ContactBlackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<UserInfo> list;
	/**
	 * Must match the visible row width; otherwise part of the action button shows or the content
	 * is clipped.
	 */
	private int mScreentWidth;// 屏幕宽度，内容区占满一屏

	public ContactBlackAdapter(Context context, List<UserInfo> list, int screenWidth) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.mScreentWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_black_list_item, parent, false);
			holder = new ViewHolder();
			holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.userimage = (RoundImageView) convertView.findViewById(R.id.userimage);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.ll_action = (LinearLayout) convertView.findViewById(R.id.ll_action);
			// 内容区宽度设为屏幕宽度，操作按钮在屏幕外
			holder.ll_content.getLayoutParams().width = mScreentWidth;
			holder.hsv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// 滑过按钮一半则展开，否则收回
						int actionW = holder.ll_action.getWidth();
						if (holder.hsv.getScrollX() < actionW / 2) {
							holder.hsv.smoothScrollTo(0, 0);
						} else {
							holder.hsv.smoothScrollTo(actionW, 0);
						}
						return true;
					}
					// Down and move events are not consumed, so the scroll view still handles the
					// drag itself.
					return false;
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的行先收回
		if (holder.hsv.getScrollX() != 0) {
			holder.hsv.scrollTo(0, 0);
		}
		final UserInfo user = list.get(position);
		// The remark is preferred, and the nickname is used when the remark is null or empty.
		if (TextUtils.isEmpty(user.getRemark())) {
			holder.tv.setText(user.getNickName());
		} else {
			holder.tv.setText(user.getRemark());
		}
		MyApplication.getIns().display(user.getHeadImageUrl(), holder.userimage, R.drawable.icon_defaulthead_small);
		// Rebound on every call, so the listener captures the user now shown in this row and not
		// the one a recycled view showed before.
		holder.ll_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row closes at once, while removal waits for the reply handler.
				holder.hsv.smoothScrollTo(0, 0);
				removeBlack(user);
			}
		});
		return convertView;
	}

	/**
	 * 移出黑名单(204, type 2)，成功后从列表和本地好友表中恢复
	 */
	@SuppressLint("HandlerLeak")
	private void removeBlack(final UserInfo user) {
		final String uid = user.getId() + "";
		UserItemPopupWindow.addHei(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The message content is not inspected, so any message the handler receives
				// removes the user. remove uses equals and drops only the first match.
				list.remove(user);
				notifyDataSetChanged();
				UserInfoDBManager.getInstance(context, false).removeHei(uid);
				// 刷新好友列表
				Intent intent = new Intent();
				// Receivers registered for "myui_refush" get the is_friend_refush flag set to
				// true.
				intent.setAction("myui_refush");
				intent.putExtra("is_friend_refush", true);
				context.sendBroadcast(intent);
			}
		}, uid, 2);
	}

	class ViewHolder {
		HorizontalScrollView hsv;
		LinearLayout ll_content;
		RoundImageView userimage;
		TextView tv;
		LinearLayout ll_action;
	}
}
