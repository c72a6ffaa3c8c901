/*
 * Binds collected messages to rows of activity_collection_listview_item, showing an image, voice,
 * text or shared-link section according to the message's type string. getView reuses rows through
 * a ViewHolder, sets the visibility of every section for each row and loads images through
 * MyApplication with deafault_image as the placeholder. Only link rows get a click handler, which
 * opens msg.url in WebViewActivity; voice rows show their section but have no playback.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.MyCollectioneMessage;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.widget.ParseBiaoQingTextView;
import com.melvania.zz.zhuiactivity.WebViewActivity;

import java.util.LinkedList;

public class MySendCollectionAdapter extends BaseAdapter{
	private Context ct;
	private LinkedList<MyCollectioneMessage> data;
	/**
	 * Returns the backing list itself, so changes to it need notifyDataSetChanged.
	 */
	public LinkedList<MyCollectioneMessage> getData() {
		return data;
	}
	public MySendCollectionAdapter(Context ct, LinkedList<MyCollectioneMessage> data){
		this.ct=ct;
		this.data=data;
	}
	@Override
	public int getCount() {
		// A null list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyCollectioneMessage msg=data.get(position);
		ViewHolder holder=null;
		// Subviews are found once per inflated row and kept in the holder stored as the tag; a
		// reused row reads it back.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(ct).inflate(R.layout.activity_collection_listview_item,null);
			holder.linkImage = (ImageView) convertView
					.findViewById(R.id.linkImage);
			holder.linkContent = (ParseBiaoQingTextView) convertView
					.findViewById(R.id.linkContent);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.collextion_text = (ParseBiaoQingTextView) convertView
					.findViewById(R.id.tv_text);
			holder.collextion_image = (ImageView) convertView
					.findViewById(R.id.tv_image);
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.shareLinkLayout=(RelativeLayout) convertView.findViewById(R.id.shareLinkLayout);
			holder.voice=(RelativeLayout) convertView.findViewById(R.id.voice);
			// Set only on first inflation, so a reused row keeps the first message's id.
			holder.tv_name.setTag(msg.id);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// getType must be non-null: "1" is an image, "5" voice, "0" text and anything else a link.
		// Each branch sets every section's visibility, since a reused row keeps its last state.
		if(msg.getType().equals("1")){
			holder.collextion_image.setVisibility(View.VISIBLE);
			holder.collextion_text.setVisibility(View.GONE);
			holder.source.setVisibility(View.GONE);
			holder.linkContent.setVisibility(View.GONE);
			holder.linkImage.setVisibility(View.GONE);
			holder.voice.setVisibility(View.GONE);
			// For type "1" the title holds the image URL; with an empty title the view keeps
			// whatever image it showed before.
			if (!TextUtils.isEmpty(msg.getTitle())) {
				MyApplication.getIns()
						.display(msg.getTitle(), holder.collextion_image, R.drawable.deafault_image);
			}
		}
		else if(msg.getType().equals("5")){
			holder.collextion_text.setVisibility(View.GONE);
			holder.collextion_image.setVisibility(View.GONE);
			holder.source.setVisibility(View.GONE);
			holder.linkContent.setVisibility(View.GONE);
			holder.linkImage.setVisibility(View.GONE);
			holder.voice.setVisibility(View.VISIBLE);
		}
		else if(msg.getType().equals("0")){
			holder.collextion_text.setVisibility(View.VISIBLE);
			holder.collextion_text.setText(msg.getTitle());
			holder.collextion_image.setVisibility(View.GONE);
			holder.source.setVisibility(View.GONE);
			holder.linkContent.setVisibility(View.GONE);
			holder.linkImage.setVisibility(View.GONE);
			holder.voice.setVisibility(View.GONE);
		}
		else{
			holder.collextion_text.setVisibility(View.GONE);
			holder.collextion_image.setVisibility(View.GONE);
			holder.source.setVisibility(View.VISIBLE);
			holder.linkContent.setVisibility(View.VISIBLE);
			holder.linkImage.setVisibility(View.VISIBLE);
			holder.voice.setVisibility(View.GONE);
			// Without a link image URL, the image view made visible above is hidden again.
			if (!TextUtils.isEmpty(msg.getUrlImg())) {
				MyApplication.getIns()
						.display(msg.getUrlImg(), holder.linkImage, R.drawable.deafault_image);
			}else{
				holder.linkImage.setVisibility(View.GONE);
			}
			if(msg.getTitle()!=null){
				holder.linkContent.setText(msg.getTitle());
			}
			holder.source.setText(msg.getSource());
			// A null url makes the click do nothing; only this layout gets a listener.
			holder.shareLinkLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (msg.url != null) {
						Intent intent = new Intent(ct,
								WebViewActivity.class);
						Bundle uidbundle = new Bundle();
						uidbundle.putString("url", msg.url);
						intent.putExtras(uidbundle);
						ct.startActivity(intent);
					}
				}
			});
		}
		holder.tv_name.setText(msg.getUserName());
		holder.tv_time.setText(DateUtil.getCollectionTime(msg.getUpdateDate()));
		// The avatar loads only when a URL exists; otherwise a reused row keeps its previous
		// avatar.
		if(!TextUtils.isEmpty(msg.getHeadImgUrl())){
			MyApplication.getIns().display(msg.getHeadImgUrl(), holder.iv_icon, R.drawable.icon_defaulthead_small);
		}
		return convertView;
	}
	
	/**
	 * Caches a row's subviews so reused rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_time;
		ParseBiaoQingTextView collextion_text;
		ImageView collextion_image;
		ImageView linkImage;
		ParseBiaoQingTextView linkContent;
		TextView source;
		RelativeLayout shareLinkLayout;
		RelativeLayout voice;
		String id;
	}
}
