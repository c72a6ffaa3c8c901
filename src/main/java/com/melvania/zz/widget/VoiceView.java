/*
 * Shows one voice message in a chat list and plays it on tap. init picks the incoming (left) or
 * outgoing (right) bubble and sets the unread marker, and setVoice takes the clip's duration and
 * file name from its URL; both must run before a click, since onClick reads player, info and name.
 * A tap stops the shared MediaPlayer if it is playing. Otherwise it plays the clip from the SD
 * card cache, downloading it first when it is absent. Playback starts in the handler, which also
 * starts a worker that cycles the bubble's frame images every 500 ms until the player stops.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvania.zz.R;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;

import java.io.File;
import java.io.IOException;

public class VoiceView extends LinearLayout implements View.OnClickListener {

	/**
	 * Message codes for handler: Download_Success means the file is ready to play, and
	 * Update_Background carries a drawable id in obj.
	 */
	private static final int Download_Success = 0;
	private static final int Update_Background = 1;
	/**
	 * Cache folder; each clip is stored here under the last path segment of its URL.
	 */
	private static final String Taget_Root = FileUtils.getsdDir()+"/ZhuiZhui/Voice/";
	private static final String TempName = "temp.amr";
	/**
	 * Milliseconds between animation frames in AsyncImg.
	 */
	private static final int Delay_Time = 500;
	
	private MediaPlayer player;
	private TextView tv_voicetime;
	private ImageView iview_voiceimg;
	private RelativeLayout left_layout;
	private ProgressBar downloadProgressBar;
	private String url = "";
	private String name = "";
	private TextView tip;
	/**
	 * True for a received message; it selects the left bubble and the "from" frame set.
	 */
	private boolean isComeing = false;
	private InfoMassage info;
	
	private TextView right_voicetime;
	private ImageView right_voiceimg;
	private ProgressBar right_downloadProgressBar;
	private RelativeLayout right_layout;
	private Context context;
	
	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.voice_view, this);
		tv_voicetime = (TextView) view.findViewById(R.id.tv_voicetime);
		iview_voiceimg = (ImageView) view.findViewById(R.id.iview_voiceimg);
		left_layout = (RelativeLayout) view.findViewById(R.id.left_layout);
		downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
		tip = (TextView) view.findViewById(R.id.tip);

		right_voicetime = (TextView) view.findViewById(R.id.right_voicetime);
		right_voiceimg = (ImageView) view.findViewById(R.id.right_voiceimg);
		right_downloadProgressBar = (ProgressBar) view.findViewById(R.id.right_downloadProgressBar);
		right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
		setOnClickListener(this);
	}

	public void init(MediaPlayer player, InfoMassage info, boolean isComeing) {
		this.player = player;
		this.info = info;
		this.isComeing = isComeing;
		if(isComeing){
			right_layout.setVisibility(View.GONE);
			left_layout.setVisibility(View.VISIBLE);
			left_layout.setBackgroundResource(R.drawable.bg_chat_left_voice);
		}else{
			right_layout.setVisibility(View.VISIBLE);
			left_layout.setVisibility(View.GONE);
			right_layout.setBackgroundResource(R.drawable.bg_chat_right_voice);
		}
		//设置是否显示未读图标
		if (info.getIsComMeg() && info.getIsHaveRead() == 1) {
			tip.setVisibility(VISIBLE);
		}else{
			tip.setVisibility(GONE);
		}
	}

	public void setVoice(String voiceUrl) {
		String time = "";
		// The duration is the text between the last underscore and the last dot, e.g. "x/a_12.amr"
		// gives time "12" and, below, name "a_12.amr"; with no underscore the time label shows
		// only the quote mark.
		if (voiceUrl.contains("_")) {
			time = voiceUrl.substring(voiceUrl.lastIndexOf("_") + 1,voiceUrl.lastIndexOf("."));
		}
		// Strips the message prefix so url is a plain address for the download.
		if (voiceUrl.contains("clzz@-sound:")) {
			this.url = voiceUrl.replace("clzz@-sound:", "");
		}else{
			this.url = voiceUrl;
		}
		this.name = url.substring(url.lastIndexOf("/") + 1);
		right_voicetime.setText( time + "\"");
		tv_voicetime.setText(time + "\"");
	}

	@Override
	public void onClick(View view) {
		// Tapping while any clip plays on this shared player stops it without starting this one.
		if (player.isPlaying()) {
			player.stop();
		} else {
			if (FileUtils.isSdcardExist()) {
				File file = new File(Taget_Root + name);
				if (!file.exists()) {
					load();
				} else {
					// A cached file skips the download and reuses Download_Success to play; the
					// rename step then does nothing because no temp file exists.
					handler.sendEmptyMessage(Download_Success);
				}
				if (info.getIsComMeg()) {
					tip.setVisibility(View.GONE);
					// Updates the in-memory flag now so a later init hides the marker; the
					// database write runs off the UI thread and is keyed by the message time.
					info.setIsHaveRead(0);
					new Thread() {
						public void run() {
							ChatDBManager.getInstance(context, false).updateMessageStatus(info.getTime());
						}
					}.start();
				}
			} else {
				show("SD卡不存在，暂时无法播放！");
			}
		}
		
	}

	/**
	 * 下载文件
	 * */
	public void load() {
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(5);
		// Downloads to the final name plus "temp.amr", so an interrupted download never leaves a
		// file at the path onClick treats as cached; failed requests are retried up to 5 times.
		http.download(url, Taget_Root + name + TempName, true, false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				downloadProgressBar.setVisibility(View.VISIBLE);
				right_downloadProgressBar.setVisibility(View.VISIBLE);
				tv_voicetime.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<File> response) {
				// Renaming and playback happen in the handler, not in this callback.
				handler.sendEmptyMessage(Download_Success);
			}

			@Override
			public void onFailure(HttpException error, String message) {
				show("文件下载出错");
				downloadProgressBar.setVisibility(View.GONE);
				right_downloadProgressBar.setVisibility(View.GONE);
				tv_voicetime.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Bound to the looper of the thread that built the view, so the AsyncImg worker changes images
	 * only by posting here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Download_Success:
				File file = new File(Taget_Root + name + TempName);
				if(file.exists()){
					// Moves the finished download to its cache name, so the next tap skips the
					// download.
					file.renameTo(new File(Taget_Root + name));
				}
				downloadProgressBar.setVisibility(View.GONE);
				right_downloadProgressBar.setVisibility(View.GONE);
				tv_voicetime.setVisibility(View.VISIBLE);
				try {
					// reset is needed because the shared player may still hold another clip;
					// prepare is synchronous and returns once the local file is ready.
					player.reset();
					player.setDataSource(Taget_Root+name);
					player.prepare();
					player.start();
					
					// Started after start(), so isPlaying is already true when the loop first
					// checks it.
					Runnable sync = new AsyncImg();
					Thread thread = new Thread(sync);
					thread.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case Update_Background:
				if(isComeing){
					iview_voiceimg.setBackgroundResource((Integer) msg.obj);
				}else{
					right_voiceimg.setBackgroundResource((Integer) msg.obj);
				}
				break;
			}
		};
	};
	
	class AsyncImg implements Runnable {
		public void run() {
			// n is raised before each use, so the frames go f2, f3, f1, f2 and so on until
			// playback ends.
			int n = 0;
			int[] toPlayingFrames = {R.drawable.chatto_voice_playing_f1,R.drawable.chatto_voice_playing_f2,R.drawable.chatto_voice_playing_f3};
			int[] fromPlayingFrames = {R.drawable.chatfrom_voice_playing_f1,R.drawable.chatfrom_voice_playing_f2,R.drawable.chatfrom_voice_playing_f3};
			
			try {
				while (player.isPlaying()) {
					n++;
					if(isComeing){
						handler.sendMessage(handler.obtainMessage(Update_Background, fromPlayingFrames[n % 3]));
					}else{
						handler.sendMessage(handler.obtainMessage(Update_Background, toPlayingFrames[n % 3]));
					}
					try {
						Thread.sleep(Delay_Time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any failure while polling the player releases the shared player.
				if (player != null) {
					player.release();
				}
			}
			
			// Leaves the bubble on the third frame as its resting image.
			if(isComeing){
				handler.sendMessage(handler.obtainMessage(Update_Background,R.drawable.chatfrom_voice_playing_f3));
			}else{
				handler.sendMessage(handler.obtainMessage(Update_Background,R.drawable.chatto_voice_playing_f3));
			}
		}
	}
	
	private void show(String message) {
		Toast.makeText(context, message, 2000).show();
	}
	
}
