/*
 * Binds a list of GroupShareMessage entries to rows of the activity_share_item layout, and keeps
 * each row's looked-up child views in a ViewHolder stored as the view tag. For each row, getView
 * flattens the message's details into joined text and a list of image URLs. It then picks one of
 * two layouts by message.type, fills a month and day date badge, and sets header visibility from
 * message.isShow and from whether the adapter's uid matches UserInfo.uid. Tapping the row's text
 * or link areas opens MyshareDetailedinfoActivity for that message, unless it is still sending or
 * its send failed.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.widget.ParseBiaoQingTextView;
import com.melvania.zz.zhuizhuime.MyshareDetailedinfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyShareAdapter extends BaseAdapter {

	private List<GroupShareMessage> msgs;
	private Context context;
	/**
	 * Owner id of the listed shares; getView compares it with the static UserInfo.uid to choose
	 * between the two header visibility rules.
	 */
	private Long uid;

	public MyShareAdapter(List<GroupShareMessage> msgs,Context context,Long uid) {
		super();
		this.msgs = msgs;
		this.context = context;
		this.uid  = uid;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every bind resets the text, images, listeners and visibility it manages, because a recycled
	 * convertView still carries whatever the previous message set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final GroupShareMessage message = msgs.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_share_item, null);
			holder.day = (TextView) convertView.findViewById(R.id.text_time);
			holder.month = (TextView) convertView.findViewById(R.id.text_time1);
			holder.text = (ParseBiaoQingTextView) convertView.findViewById(R.id.more);
			holder.gridView = (GridView) convertView.findViewById(R.id.friends_sharepic);
			holder.forwardMessage = (TextView) convertView.findViewById(R.id.forwardMessage);
			holder.linkImage = (ImageView) convertView.findViewById(R.id.linkImage);
			holder.imageveiw = (ImageView) convertView.findViewById(R.id.imageveiw);
			holder.linkContent = (ParseBiaoQingTextView) convertView.findViewById(R.id.linkContent);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.shareLinkLayout);
			holder.linkhide = (LinearLayout) convertView.findViewById(R.id.linkhide);
			holder.footor = (LinearLayout) convertView.findViewById(R.id.footor);
			holder.text_friend = (RelativeLayout) convertView.findViewById(R.id.text_friend);
			holder.textview = (RelativeLayout) convertView.findViewById(R.id.text);
			holder.hao = (RelativeLayout) convertView.findViewById(R.id.hao);
			// This field and relativeLayout both hold the shareLinkLayout view: relativeLayout is
			// used for visibility, this one for the click listener.
			holder.shareLinkLayout = (RelativeLayout) convertView.findViewById(R.id.shareLinkLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The textview, shareLinkLayout, linkContent and text views each get the same check,
		// reattached on every bind so each listener captures the current final message. isSuccess
		// 1 shows a still-sending toast, 2 shows a send-failed toast, and any other value opens
		// the detail screen.
		holder.textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(message.isSuccess==1){
					Toast.makeText(context, "消息还在发送中", Toast.LENGTH_SHORT).show();
				}else if(message.isSuccess==2){
					Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
				}else{
					// The message's id goes out as the "dyid" extra and its uid as "uid"; this
					// local uid shadows the adapter's uid field.
					Long dyid =Long.valueOf(message.id);
					long uid = Long.valueOf(message.uid);
					Intent intent = new Intent(context, MyshareDetailedinfoActivity.class);
					Bundle uidbundle = new Bundle();
					uidbundle.putLong("uid", uid);
					uidbundle.putLong("dyid", dyid);
					intent.putExtras(uidbundle);
					context.startActivity(intent);
				}
			}
		});
		
		holder.shareLinkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(message.isSuccess==1){
					Toast.makeText(context, "消息还在发送中", Toast.LENGTH_SHORT).show();
				}else if(message.isSuccess==2){
					Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
				}else{
					Long dyid =Long.valueOf(message.id);
					long uid = Long.valueOf(message.uid);
					Intent intent = new Intent(context, MyshareDetailedinfoActivity.class);
					Bundle uidbundle = new Bundle();
					uidbundle.putLong("uid", uid);
					uidbundle.putLong("dyid", dyid);
					intent.putExtras(uidbundle);
					context.startActivity(intent);
				}
			}
		});
		
		holder.linkContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(message.isSuccess==1){
					Toast.makeText(context, "消息还在发送中", Toast.LENGTH_SHORT).show();
				}else if(message.isSuccess==2){
					Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
				}else{
					Long dyid =Long.valueOf(message.id);
					long uid = Long.valueOf(message.uid);
					Intent intent = new Intent(context, MyshareDetailedinfoActivity.class);
					Bundle uidbundle = new Bundle();
					uidbundle.putLong("uid", uid);
					uidbundle.putLong("dyid", dyid);
					intent.putExtras(uidbundle);
					context.startActivity(intent);
				}
			}
		});

		holder.text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(message.isSuccess==1){
					Toast.makeText(context, "消息还在发送中", Toast.LENGTH_SHORT).show();
				}else if(message.isSuccess==2){
					Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
				}else{
					Long dyid =Long.valueOf(message.id);
					long uid = Long.valueOf(message.uid);
					Intent intent = new Intent(context, MyshareDetailedinfoActivity.class);
					Bundle uidbundle = new Bundle();
					uidbundle.putLong("uid", uid);
					uidbundle.putLong("dyid", dyid);
					intent.putExtras(uidbundle);
					context.startActivity(intent);
				}
			}
		});
		// With more than one message, only the last row shows the footer; with 5 messages,
		// position 4 shows it and positions 0 to 3 hide it.
		if (getCount() > 1) {
			if (position == getCount() - 1) {
				holder.footor.setVisibility(View.VISIBLE);
			} else {
				holder.footor.setVisibility(View.GONE);
			}
		}
		// Details are read in order: contentType 0 appends content to the text, 1 adds content as
		// an image URL, and 2 adds a non-null image and appends a non-null title. Other content
		// types and a null details list add nothing.
		List<String> imageList = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		List<Details> detailList = message.details_List;
		if (detailList != null) {
		for (Details detail : detailList) {
				if (detail.contentType ==0) {
					sb.append(detail.content);
				} else if (detail.contentType ==1) {
					imageList.add(detail.content);
				} else if (detail.contentType ==2) {
					if (detail.image!=null){
						imageList.add(detail.image);
					}
					if (detail.title!=null) {
						sb.append(detail.title);
					}
					
				}

			}
		}

		// The type is compared as text, so a numeric or string 0 selects this text-and-images
		// layout; any other type takes the link-card branch.
		if (("0".equals(message.type + ""))) {
			holder.relativeLayout.setVisibility(View.GONE);
			holder.imageveiw.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
			holder.gridView.setVisibility(View.VISIBLE);
			// Non-empty text gets the share_selected_items background, while empty text is cleared
			// and gets the f8f8f8 background.
			if (sb.length()>0) {
				holder.text.setText(sb.toString());
				holder.text.setBackgroundColor(context.getResources().getColor(
						R.color.share_selected_items));
				
				
			}else{
				holder.text.setText("");
				holder.text.setBackgroundColor(context.getResources().getColor(
						R.color.f8f8f8));
			}
			
			// The image count picks the picture view: exactly 1 uses the single imageveiw and
			// hides the grid, 2 or more fill the grid through a new ShareImageAdapter on each
			// bind, and 0 hides the hao container.
			if (imageList.size() == 1) {
				holder.imageveiw.setVisibility(View.VISIBLE);
				holder.hao.setVisibility(View.VISIBLE);
				holder.gridView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(imageList.get(0))) {
					MyApplication.getIns().display(imageList.get(0),
							holder.imageveiw, R.drawable.default_image);
				}
			} else if (imageList.size() > 1) {
				holder.hao.setVisibility(View.VISIBLE);
				holder.imageveiw.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new ShareImageAdapter(context,
						imageList));
			} else {
				holder.hao.setVisibility(View.GONE);
			}
		} else {
			// Link-card layout: the text, grid and single image are hidden, and linkContent
			// carries the joined text instead.
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.GONE);
			holder.imageveiw.setVisibility(View.GONE);
			
			// The forwarded note shows only when it is non-null and non-empty.
			if (message.forwardMessage!=null) {
				if (message.forwardMessage.length()<1) {
					holder.forwardMessage.setVisibility(View.GONE);
				}else{
					holder.forwardMessage.setVisibility(View.VISIBLE);
					holder.forwardMessage.setText(message.forwardMessage);
				}
			}else{
				holder.forwardMessage.setVisibility(View.GONE);
			}
			
			// Only the first collected image is used as the link thumbnail, which hides when there
			// is no image or its URL is empty.
			if (imageList!=null) {
				if (imageList.size() > 0) {
					if (!TextUtils.isEmpty(imageList.get(0).toString())) {
						MyApplication.getIns().display(
								imageList.get(0).toString(), holder.linkImage,
								R.drawable.default_image);
						holder.linkImage.setVisibility(View.VISIBLE);
					}else{
						holder.linkImage.setVisibility(View.GONE);
					}
				}else{
					holder.linkImage.setVisibility(View.GONE);
				}
			}
			
			if (sb!=null) {
				
				holder.linkContent.setText(sb.toString());
			}
			
		}

		holder.day.setTag(message.uid);
		holder.month.setTag(message.id);
		// The formatted time is sliced by character position: the first two characters give the
		// month, with a leading "0" dropped, and characters 3 and 4 give the day. For a string
		// starting "03-07", ling is "0", so the month shows as 3月 and the day as 07.
		String sharetime = new String(
				DateUtil.getMyshareTime(message.getshare_time()));
		String ling = (String) sharetime.subSequence(0, 1);
		String sharemonth;
		if ("0".equals(ling)) {
			sharemonth = (String) sharetime.subSequence(1, 2);
		} else {
			sharemonth = (String) sharetime.subSequence(0, 2);
		}
		String shareday = (String) sharetime.subSequence(3, 5);
		holder.month.setText(sharemonth + "月");
		holder.day.setText(shareday);

		// When the adapter's uid equals UserInfo.uid, every row follows isShow: true shows
		// linkhide and text_friend, while false hides linkhide and makes text_friend INVISIBLE so
		// it keeps its space.
		if(UserInfo.uid==uid.longValue()){
			if(message.isShow){
				holder.linkhide.setVisibility(View.VISIBLE);
				holder.text_friend.setVisibility(View.VISIBLE);
			}else{
				holder.linkhide.setVisibility(View.GONE);
				holder.text_friend.setVisibility(View.INVISIBLE);
			}
			

		}else{
			// For any other uid, the first row always hides linkhide and shows text_friend; later
			// rows follow the same isShow rule.
			if(position==0){
				holder.linkhide.setVisibility(View.GONE);
			
				holder.text_friend.setVisibility(View.VISIBLE);
			}else{
			
				if(message.isShow){
					holder.linkhide.setVisibility(View.VISIBLE);
					holder.text_friend.setVisibility(View.VISIBLE);
				}else{
					holder.linkhide.setVisibility(View.GONE);
					holder.text_friend.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		
		
				return convertView;

	}

	private class ViewHolder {
		TextView day, month;
		GridView gridView;
		ParseBiaoQingTextView  text, linkContent;
		TextView forwardMessage;
		ImageView linkImage,imageveiw;
		RelativeLayout relativeLayout,text_friend,textview,hao,shareLinkLayout;
	    LinearLayout linkhide,footor;
	}
}
