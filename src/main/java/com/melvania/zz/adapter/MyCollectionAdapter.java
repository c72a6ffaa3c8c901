/*
 * Binds a LinkedList of collected messages to list rows, showing an image, a voice clip, plain
 * text or a shared link according to each message's type string. getView inflates or reuses a row
 * through a ViewHolder, sets the visibility of each section and attaches click handlers that open
 * an image browser or WebViewActivity. Voice playback shares one MediaPlayer, one Handler and one
 * animation Runnable across all rows. A click either stops playback, or resets the player and
 * downloads the clip on a worker thread; two Handler messages then set the data source and call
 * initVoice to prepare, start and animate.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.widget.ParseBiaoQingTextView;
import com.melvania.zz.zhuiactivity.WebViewActivity;

import java.io.IOException;
import java.util.LinkedList;

public class MyCollectionAdapter extends BaseAdapter{
	private Context ct;
	private LinkedList<MyCollectioneMessage> data;
	/**
	 * Player shared by every voice row; only the three-argument constructor sets it, and the
	 * voice-row click handler calls it directly.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Animation frame counter, reset to 0 by initVoice and advanced by the Runnable.
	 */
	private int img_i = 0;
	
	/**
	 * Returns the backing list itself, so a caller that changes it must call notifyDataSetChanged
	 * afterwards.
	 */
	public LinkedList<MyCollectioneMessage> getData() {
		return data;
	}
	
	/**
	 * Use this form when the list may hold voice rows of type "5", because their click handler
	 * uses the player.
	 */
	public MyCollectionAdapter(Context ct,MediaPlayer m, LinkedList<MyCollectioneMessage> data){
		this.ct = ct;
		this.data = data;
		this.mMediaPlayer = m;
	}
	
	
	public MyCollectionAdapter(Context ct,LinkedList<MyCollectioneMessage> data){
		this.ct=ct;
		this.data=data;
	}
	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Final so the click listeners created below capture this row's message.
		final MyCollectioneMessage msg=data.get(position);
		ViewHolder holder=null;
		// Subviews are looked up once per inflated row and kept in the holder stored as the view's
		// tag; a reused row takes the holder back from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(ct).inflate(R.layout.activity_sendcollection_listview_item,null);
			holder.linkImage = (ImageView) convertView
					.findViewById(R.id.linkImage);
			holder.linkContent = (ParseBiaoQingTextView) convertView
					.findViewById(R.id.linkContent);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.collextion_text = (ParseBiaoQingTextView) convertView
					.findViewById(R.id.tv_text);
			holder.collextion_image = (ImageView) convertView
					.findViewById(R.id.tv_image);
			holder.iview_voiceimg = (ImageView) convertView.findViewById(R.id.iview_voiceimg);
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.shareLinkLayout=(RelativeLayout) convertView.findViewById(R.id.shareLinkLayout);
			holder.voice=(RelativeLayout) convertView.findViewById(R.id.voice);
			holder.tv_voicetime = (TextView) convertView.findViewById(R.id.tv_voicetime);
			// Set only when the row is first inflated, so a reused row keeps the id of the message
			// it was created for.
			holder.tv_name.setTag(msg.id);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// getType must be non-null: "1" is an image, "5" voice, "0" text and anything else a link.
		// Each branch sets the visibility of every section because a reused row keeps its previous
		// state.
		if(msg.getType().equals("1")){
			holder.collextion_image.setVisibility(View.VISIBLE);
			holder.collextion_text.setVisibility(View.GONE);
			holder.source.setVisibility(View.GONE);
			holder.linkContent.setVisibility(View.GONE);
			holder.linkImage.setVisibility(View.GONE);
			holder.voice.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(msg.getTitle())) {
				// For type "1" the title holds the image URL, and unknow_photo is the placeholder.
				MyApplication.getIns()
						.display(msg.getTitle(), holder.collextion_image, R.drawable.unknow_photo);
			}
			// A one-element array, so the image browser opens at index 0 on this single URL.
			final String[] urls={msg.getTitle()};
			holder.collextion_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					FoundCircleHttpUtils.imageBrower(ct,0,urls);
				}
			});
		}
		else if(msg.getType().equals("5")){
			holder.collextion_text.setVisibility(View.GONE);
			holder.collextion_image.setVisibility(View.GONE);
			holder.source.setVisibility(View.GONE);
			holder.linkContent.setVisibility(View.GONE);
			holder.linkImage.setVisibility(View.GONE);
			holder.voice.setVisibility(View.VISIBLE);
			// Starts from the idle icon, since a reused row may still show an animation frame.
			holder.iview_voiceimg.setBackgroundResource(R.drawable.collection_voice_playing);
			
			// the voice length sits in the file name between the last '_' and the last '.'
			String content = new String(msg.getTitle());
			int start = content.lastIndexOf("_");
			int end = content.lastIndexOf(".");
			// For example, a title ending in "_12.amr" gives "12", shown as 12 ". The last '.'
			// must come after the last '_', otherwise substring throws.
			String num = content.substring(start + 1, end);
			holder.tv_voicetime.setText(num + " \"");
			
			final ImageView voiceimg=holder.iview_voiceimg;
			holder.voice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//语音播放
					try {
						// A click while any clip plays only stops it, even if the clip belongs to
						// another row; a second click is then needed to play this row.
						if (mMediaPlayer.isPlaying()) {
							//停止播放
							mMediaPlayer.stop();
							// Stops the frame animation so the idle icon set next stays.
							handler.removeCallbacks(runnable);
							voiceimg.setBackgroundResource(R.drawable.collection_voice_playing);
							notifyDataSetChanged();
						}else {
							//播放
							mMediaPlayer.reset();
							// The download runs off the calling thread. Both messages go to the
							// same Handler queue, so the data source is set before initVoice runs.
							new Thread() {
								public void run() {
									try {
										// The String result is handed to setDataSource as the file
										// path.
										String result = MeDateHttpUtils.downloadFile(msg.getTitle());
										handler.sendMessage(
												handler.obtainMessage(REFRESH_DATA_FINISH, result));
										handler.sendMessage(handler.obtainMessage(1000, voiceimg));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		else if(msg.getType().equals("0")){
			holder.collextion_text.setVisibility(View.VISIBLE);
			if(msg.getTitle()!=null){
				holder.collextion_text.setText(msg.getTitle());
			}else{
				holder.collextion_text.setText("");
			}
			// Only text from the source "群播台" opens msg.url in WebViewActivity. Other text rows
			// clear the listener so that a reused row does not keep the old one.
			if("群播台".equals(msg.getSource())){
				holder.collextion_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ct,
								WebViewActivity.class);
						Bundle uidbundle = new Bundle();
						uidbundle.putString("url", msg.url);
						intent.putExtras(uidbundle);
						ct.startActivity(intent);
					}
				});
			}else{
				holder.collextion_text.setOnClickListener(null);
			}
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
						.display(msg.getUrlImg(), holder.linkImage, R.drawable.unknow_photo);
			}else{
				holder.linkImage.setVisibility(View.GONE);
			}
			if(msg.getTitle()!=null){
				holder.linkContent.setText(msg.getTitle());
			}
			holder.source.setText(msg.getSource());
			// The link layout and the title text both open msg.url in WebViewActivity; a null url
			// makes the click do nothing.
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
			holder.linkContent.setOnClickListener(new View.OnClickListener() {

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
		ImageView iview_voiceimg;
		RelativeLayout voice;
		TextView tv_voicetime;
		String id;
	}
	
	
	/**
	 * Runs on the Handler after the data source is set. prepare is synchronous, so start can
	 * follow at once. A failure returns before start, the animation and the completion listener.
	 */
	public void initVoice(final ImageView voiceimg) {
		try {
			mMediaPlayer.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		mMediaPlayer.start();
		img_i = 0;
		voiceimg.setBackgroundResource(R.drawable.collection_voice_playing_f1);
		// cycles through the three playing frames every 500 ms
		runnable = new Runnable() {

			@Override
			public void run() {
				// From 0 the ticks show f2 (1), then f3 (2, reset to -1), then f1 (0), and then
				// repeat.
				img_i ++;
				if(img_i == 0){
					voiceimg.setBackgroundResource(R.drawable.collection_voice_playing_f1);
				}else if(img_i == 1){
					voiceimg.setBackgroundResource(R.drawable.collection_voice_playing_f2);
				}else if(img_i == 2){
					img_i = -1;
					voiceimg.setBackgroundResource(R.drawable.collection_voice_playing_f3);
				}
				// Reposts itself, so it runs until removeCallbacks is called on stop or
				// completion.
				handler.postDelayed(this, 500);
			}
		};
		// The field is replaced on each play, and removeCallbacks elsewhere targets the latest
		// Runnable.
		handler.postDelayed(runnable, 500);
		// When a clip ends naturally, the player is stopped and the icon returns to idle, so the
		// next click takes the reset-and-download path.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(runnable);
				voiceimg.setBackgroundResource(R.drawable.collection_voice_playing);
				mMediaPlayer.stop();
				notifyDataSetChanged();
			}
		});
	}
	private Runnable runnable;
	private static final int REFRESH_DATA_FINISH = 2000;
	// REFRESH_DATA_FINISH sets the downloaded file as data source, 1000 starts playback
	private Handler handler = new Handler() {
		// The Handler is created with the adapter, so its messages run on the Looper of the thread
		// that built the adapter.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_DATA_FINISH:
					String result = (String) msg.obj;
					try {
						// Failures are only logged; prepare then throws IllegalStateException in
						// initVoice, which returns without playing.
						mMediaPlayer.setDataSource(result);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					break;
				case 1000:
					initVoice((ImageView)msg.obj);
					break;
			}
		};
	};


}
