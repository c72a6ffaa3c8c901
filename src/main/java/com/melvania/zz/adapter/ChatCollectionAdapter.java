/*
 * Binds a LinkedList of collected messages to list rows, each showing one of four layouts chosen
 * by the message's type string: an image, a voice clip with its length, plain text, or a link
 * preview. getView inflates a row once, caches its child views in a ViewHolder stored as the row's
 * tag, and on every call sets the visibility of all six content views so a recycled row never
 * keeps another type's layout. Pictures and the sender avatar are loaded through
 * MyApplication.getIns().display with a placeholder drawable. The list is shared with the caller
 * by reference, and getData hands that same list back.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.media.MediaPlayer;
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

import java.util.LinkedList;

public class ChatCollectionAdapter extends BaseAdapter {
	private static final int REFRESH_DATA_FINISH = 0x037;
	
	private Runnable runnable;
	private Context ct;
    private MediaPlayer mMediaPlayer;
	/**
	 * Shared by reference with the caller; a null list makes getCount report zero rows.
	 */
	private LinkedList<MyCollectioneMessage> data;
	
	private int img_i = 0;
	
	private boolean isComeFromChat = false;
	
	/**
	 * Same as the two-argument constructor but also keeps a MediaPlayer, which the other
	 * constructor leaves null.
	 */
	public ChatCollectionAdapter(Context ct,MediaPlayer m,LinkedList<MyCollectioneMessage> data) {
		this.ct = ct;
		this.data = data;
		this.mMediaPlayer = m;
	}
	
	public ChatCollectionAdapter(Context ct,LinkedList<MyCollectioneMessage> data) {
		this.ct = ct;
		this.data = data;
	}

	public LinkedList<MyCollectioneMessage> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside 0..size-1 throws IndexOutOfBoundsException, and LinkedList.get walks
		// the nodes, so lookup cost grows with position.
		return data.get(position);
	}
	
	/**
	 * Child views of one inflated row, kept in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder
	{
		ImageView iv_icon;
		ParseBiaoQingTextView collextion_text,linkContent;
		TextView tv_time , tv_name,tv_voicetime,source;
		ImageView collextion_image,iview_voiceimg,linkImage;
		RelativeLayout voice, shareLinkLayout;
		String id;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyCollectioneMessage msg = data.get(position);
		ViewHolder vh = null;

		if(convertView == null)
		{	
			vh = new ViewHolder();
			// Inflated with a null parent, so the layout root's LayoutParams from XML are not
			// applied.
			convertView = LayoutInflater.from(ct).inflate(R.layout.activity_sendcollection_listview_item, null);
			vh.linkImage = (ImageView)convertView.findViewById(R.id.linkImage);
			vh.linkContent = (ParseBiaoQingTextView)convertView.findViewById(R.id.linkContent);
			vh.source = (TextView)convertView.findViewById(R.id.source);
			vh.collextion_text = (ParseBiaoQingTextView)convertView.findViewById(R.id.tv_text);
			vh.collextion_image = (ImageView)convertView.findViewById(R.id.tv_image);
			vh.iview_voiceimg = (ImageView)convertView.findViewById(R.id.iview_voiceimg);
			vh.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            vh.shareLinkLayout = (RelativeLayout)convertView.findViewById(R.id.shareLinkLayout);
			vh.voice = (RelativeLayout)convertView.findViewById(R.id.voice);
			vh.tv_voicetime = (TextView)convertView.findViewById(R.id.tv_voicetime);
			vh.tv_name.setTag(msg.id);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}

		// getType() must not be null: "1" is an image whose address is in the title, "5" a voice
		// clip, "0" text, and any other value falls through to the link layout.
		if(msg.getType().equals("1"))
		{
			vh.collextion_image.setVisibility(View.VISIBLE);
			vh.collextion_text.setVisibility(View.GONE);
			vh.source.setVisibility(View.GONE);
			vh.linkContent.setVisibility(View.GONE);
			vh.linkImage.setVisibility(View.GONE);
			vh.voice.setVisibility(View.GONE);
			// For images the title carries the picture address; nothing is loaded when it is
			// empty.
			if(!TextUtils.isEmpty(msg.getTitle()))
				MyApplication.getIns().display(msg.getTitle(),vh.collextion_image,R.drawable.unknow_photo);
		}else if(msg.getType().equals("5"))//语音
		{
			vh.collextion_text.setVisibility(View.GONE);
			vh.collextion_image.setVisibility(View.GONE);
			vh.source.setVisibility(View.GONE);
			vh.linkContent.setVisibility(View.GONE);
			vh.linkImage.setVisibility(View.GONE);
			vh.voice.setVisibility(View.VISIBLE);
			
			vh.iview_voiceimg.setBackgroundResource(R.drawable.collection_voice_playing);
			//显示时间(秒)
			String content = new String(msg.getTitle());
			// The clip length sits in the title between its last '_' and last '.', e.g. "v_12.amr"
			// gives start 1, end 4 and num "12", shown as 12 followed by a quote mark; a title
			// without '.' makes end -1 and substring throws.
			int start = content.lastIndexOf("_");
			int end = content.lastIndexOf(".");
			String num= content.substring(start+1,end);
			vh.tv_voicetime.setText(num+" \"");
			
			ImageView iview_voiceimg = vh.iview_voiceimg;
		}else if(msg.getType().equals("0"))//收藏的是文本
		{
			vh.collextion_text.setVisibility(View.VISIBLE);
			vh.collextion_text.setText(msg.getTitle());
			vh.collextion_image.setVisibility(View.GONE);
			vh.source.setVisibility(View.GONE);
			vh.linkContent.setVisibility(View.GONE);
			vh.linkImage.setVisibility(View.GONE);
			vh.voice.setVisibility(View.GONE);
		}else //收藏的是链接
		{
			vh.collextion_text.setVisibility(View.GONE);
			vh.collextion_image.setVisibility(View.GONE);
			vh.source.setVisibility(View.VISIBLE);
			vh.linkContent.setVisibility(View.VISIBLE);
			vh.linkImage.setVisibility(View.VISIBLE);
			vh.voice.setVisibility(View.GONE);
			// Without a picture URL the link row hides its image slot, which was made visible just
			// above.
			if(!TextUtils.isEmpty(msg.getUrlImg()))
			{
				MyApplication.getIns().display(msg.getUrlImg(), vh.linkImage, R.drawable.unknow_photo);
			}else{
				vh.linkImage.setVisibility(View.GONE);
			}
			if(null != msg.getTitle())
				vh.linkContent.setText(msg.getTitle());
			vh.source.setText(msg.getSource());
		}
		
		// Name, time and avatar are filled for every type, after the type-specific part.
		vh.tv_name.setText(msg.getUserName());
		vh.tv_time.setText(DateUtil.getCollectionTime(msg.getUpdateDate()));
		
		 // Only a non-empty avatar URL is loaded, with icon_defaulthead_small as the placeholder.
		 if(!TextUtils.isEmpty(msg.getHeadImgUrl()))
			 MyApplication.getIns().display(msg.getHeadImgUrl(),vh.iv_icon,R.drawable.icon_defaulthead_small);

		return convertView;
	}
}
