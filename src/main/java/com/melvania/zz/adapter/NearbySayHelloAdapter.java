/*
 * Lists nearby users, one nearby_sayhello_item row per UserInfo, showing nickname, signature and
 * head image. updateListView swaps in a new list and refreshes the attached view.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;

import java.util.List;

/**
 * 附近打招呼拿到的数据
 * 
 */
public class NearbySayHelloAdapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;
	private List<UserInfo> list;

	/** 更新当前页面 */
	public void updateListView(List<UserInfo> data) {
		// Keeps the caller's list reference, so later changes to that list appear on the next
		// refresh.
		this.list = data;
		this.notifyDataSetChanged();
	}

	/**
	 * 该适配器用于附近----打招呼
	 * 
	 * @param context
	 * @param data
	 */
	public NearbySayHelloAdapter(Context context, List<UserInfo> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false applies the parent's layout params
			// without adding the view to it; the list attaches the returned view itself.
			convertView = inflater.inflate(R.layout.nearby_sayhello_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.sayhello_name = (TextView) convertView
					.findViewById(R.id.sayhello_name);
			viewHolder.sayhello_headImg = (RoundImageView) convertView
					.findViewById(R.id.sayhello_headImg);
			viewHolder.sayhello_msg = (TextView) convertView
					.findViewById(R.id.sayhello_msg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = list.get(position);
		if (userInfo != null) {
			viewHolder.sayhello_name.setText(userInfo.getNickName());
			viewHolder.sayhello_msg.setText(userInfo.getSignature());
			// A non-empty head URL loads through MyApplication with the default head as
			// placeholder. Otherwise the drawable is cleared and the default head set as
			// background, so a recycled row does not keep the previous user's image.
			if (!TextUtils.isEmpty(userInfo.getHeadImageUrl())) {
				MyApplication.getIns().display(userInfo.getHeadImageUrl(),
						viewHolder.sayhello_headImg,
						R.drawable.icon_defaulthead_small);
			} else {
				viewHolder.sayhello_headImg.setImageDrawable(null);
				viewHolder.sayhello_headImg
						.setBackgroundResource(R.drawable.icon_defaulthead_small);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	class ViewHolder {
		RoundImageView sayhello_headImg;
		TextView sayhello_name;
		TextView sayhello_msg;
	}
}
