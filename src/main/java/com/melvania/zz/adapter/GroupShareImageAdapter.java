/*
 * Shows the image URLs of one share. With exactly one image, only the single-image view is
 * visible; otherwise each cell uses the normal view. Tapping an image opens the image browser at
 * that position over all URLs. Long-pressing opens a CollectionDialog built from the sharer's id,
 * type "1" and the URL, and the dialog's results go to the handler given to the constructor.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvania.zz.R;
import com.melvania.zz.bean.CollectionBean_http;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.widget.CollectionDialog;

import java.util.List;

/**
 * 互动圈一条分享里的图片
 * 一张时显示大图，多张时九宫格；点击看大图，长按收藏图片
 */
public class GroupShareImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private List<String> list;
	/** 分享者的id **/
	private long uid;

	public GroupShareImageAdapter(Context context, Handler handler, List<String> list, long uid) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.list = list;
		this.uid = uid;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groupshareitemphoto, parent, false);
			holder = new ViewHolder();
			holder.group_share_normal_image = (ImageView) convertView.findViewById(R.id.group_share_normal_image);
			holder.group_share_single_image = (ImageView) convertView.findViewById(R.id.group_share_single_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String url = list.get(position);
		ImageView image;
		// Both views live in every cell and visibility is set both ways on every bind, so a
		// recycled cell never shows both.
		if (getCount() == 1) {
			holder.group_share_normal_image.setVisibility(View.GONE);
			holder.group_share_single_image.setVisibility(View.VISIBLE);
			image = holder.group_share_single_image;
		} else {
			holder.group_share_single_image.setVisibility(View.GONE);
			holder.group_share_normal_image.setVisibility(View.VISIBLE);
			image = holder.group_share_normal_image;
		}
		// The default image is shown until the URL loads.
		MyApplication.getIns().display(url, image, R.drawable.default_image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看大图
				FoundCircleHttpUtils.imageBrower(context, position, list.toArray(new String[list.size()]));
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 收藏图片
				CollectionDialog dialog = new CollectionDialog(context, new CollectionBean_http(uid, "1", url), handler);
				dialog.show();
				// Returning true consumes the long press, so a click does not also fire when the
				// finger lifts.
				return true;
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView group_share_normal_image;
		ImageView group_share_single_image;
	}
}
