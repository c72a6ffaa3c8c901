/*
 * Runs the shake screen. On a detected shake it plays a split-image animation, vibrates, and plays
 * a beep if enabled. Two seconds later it sends the stored coordinates and token to the server for
 * the list of users who shook. A background thread parses the reply into the shared list field and
 * posts two messages to the main-thread handler: the first saves the list to the local database on
 * another thread, the second opens the result screen with the list size. Shake detection is paused
 * during each shake, in onPause, in onDestroy and before opening settings, and restarted after the
 * delay and in onResume. The audio mode and speakerphone state read in initView are restored in
 * onDestroy.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.bean.UserShake;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇主页面
 * 
 */
public class ShakeActivity extends BaseActivity {

	/**
	 * Left and right channel volume for the beep, on MediaPlayer's 0 to 1 scale.
	 */
	private static final float BEEP_VOLUME = 0.30f;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private SlidingDrawer mDrawer;
	private RelativeLayout mTitle;
	private ImageView backBtn;
	/**
	 * Written by the network thread and read by the handler only after that thread's messages
	 * arrive.
	 */
	private List<UserShake> list;
	/**
	 * Message code that opens the result screen; code 1000 is the other handled case and saves the
	 * list.
	 */
	private final static int REFRESH_DATA_FINISH = 55;
	private DbUtils db;
	private LinearLayout layout_progress;
	private ShakeListener mShakeListener = null;
	/**
	 * Sent with every shake request; nothing in this class changes these two values.
	 */
	private double latitude = 23.102088;
	private double longitude = 113.442856;
	private MediaPlayer mediaPlayer;
	private Vibrator mVibrator;
	private ImageView shakeBg;
	private ImageView right_btn;
	/**
	 * Captured in initView before the mode is changed, and written back in onDestroy together with
	 * prevSpeakerphoneOn.
	 */
	private int prevAudioMode;
	private boolean prevSpeakerphoneOn;

	/**
	 * 初始化
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.activity_shake);
		db = DbUtils.create(this);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		prevAudioMode = audioManager.getMode();
		prevSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION); // 通话模式
		audioManager.setMicrophoneMute(false); // 不能静音
		audioManager.setSpeakerphoneOn(true); // 使用扬声器播放
		shakeBg = (ImageView) findViewById(R.id.shakeBg);
		layout_progress = (LinearLayout) findViewById(R.id.layout_progress);
		getLocation(latitude, longitude);// 获取本地经纬度,暂设为固定值
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		// The player is built once here and reused for every shake.
		initBeepSound();
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		// When the drawer opens, the title slides up by its own full height (0 to -1.0 of itself)
		// over 200 ms, and fill-after keeps it there.
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {

				TranslateAnimation titleup = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

				titleup.setDuration(200);
				titleup.setFillAfter(true);
				mTitle.startAnimation(titleup);
			}
		});
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// Reverse move from -1.0 back to 0; fill-after is off because the end point is the
				// view's normal place.
				TranslateAnimation titledn = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0);
				titledn.setDuration(200);
				titledn.setFillAfter(false);
				mTitle.startAnimation(titledn);
			}
		});

		// 实例化
		mShakeListener = new ShakeListener(this);
		// 摇动的监听
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Detection is stopped right after the animation starts, so shakes during the
				// two-second wait are ignored.
				StartAnim();
				mShakeListener.stop();
				startVibrato();
				if (mediaPlayer != null
						&& SharePreferenceUtil.getShakeVoice(ShakeActivity.this)) {
					mediaPlayer.start();
				}
				// 2000 ms equals the two 1000 ms phases of StartAnim, so the request starts when
				// the halves have closed again.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						layout_progress.setVisibility(View.VISIBLE);
						getMulticastListFromServer();
						mVibrator.cancel();
						mShakeListener.start();
					}
				}, 2000);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check skips the call when no listener was created.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		// True means a custom background was chosen in settings. If the saved shake_icon.jpg loads
		// as null, the current image stays.
		boolean path = SharePreferenceUtil.getShakeBgPath(this);
		if (path) {
			Bitmap shake_icon = getBitmap("/ZhuiZhui", "/ZhuiZhui/",
					"shake_icon.jpg");
			if (shake_icon != null) {
				shakeBg.setImageBitmap(shake_icon);
			}
		} else {
			shakeBg.setImageResource(R.drawable.shakehideimg_man2);
		}

	}

	/**
	 * 摇一摇动画
	 */
	public void StartAnim() {

		// Upper half: it moves up by half its height in the first second, then the second
		// translation adds +0.5 starting at 1000 ms, so the total is -0.5 + 0.5 = 0 and the view
		// ends where it began.
		AnimationSet animup = new AnimationSet(true);

		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// Lower half mirrors the upper one: down 0.5, then back up 0.5, so the two halves part and
		// rejoin.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

	}

	/**
	 * 手机震动
	 */
	public void startVibrato() {
		// Android reads the pattern as wait, vibrate, wait, vibrate: 500 ms off, 200 on, 500 off,
		// 200 on, 1400 ms in all.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复的起始下标，-1为不重复，0一直震动
	}

	/**
	 * 初始化声音
	 */
	private void initBeepSound() {
		// If setup throws IOException, the field is set to null, so onShake's null check skips the
		// beep.
		if (mediaPlayer == null) {
			// The hardware volume keys then adjust the music stream that the beep uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.wawa);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// prepare() is synchronous, so the player is ready for start() on the first shake.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * finish
	 * 
	 * @param v
	 */
	public void shake_activity_back(View v) {
		finish();
	}

	protected void beforeEveryVisable() {
	}

	protected void afterEveryInVisable() {
	}

	protected void beforeDestory() {
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}

	/**
	 * Rewinds after each play so the next shake starts the sound from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * 块动画
	 * 
	 * @param v
	 */
	public void linshi(View v) {
		StartAnim();

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage and posted
	 * runnables run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The size is 0 when the list is null. ShakeListActivity treats 0 as "show the whole
			// history".
			case REFRESH_DATA_FINISH:
				mShakeListener.stop();
				layout_progress.setVisibility(View.GONE);
				Intent intent = new Intent(ShakeActivity.this,
						ShakeListActivity.class);
				intent.putExtra("size", list == null ? 0 : list.size());
				startActivity(intent);
				break;
			// The save runs on its own thread so the database write stays off the main thread.
			case 1000:
				new Thread() {
					public void run() {
						try {
							db.saveBindingIdAll(list);
						} catch (DbException e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取摇一摇的人朋友列表
	 */
	public void getMulticastListFromServer() {

		// The thread prepares a looper before the request and quits it at the end, after either
		// success or a JSONException.
		new Thread() {
			public void run() {
				try {
					Looper.prepare();
					JSONObject paramsKey = new JSONObject();

					paramsKey.put("longitude", longitude);
					paramsKey.put("latitude", latitude);
					paramsKey.put("token", UserInfo.token);

					// The JSON object becomes a string such as
					// {"longitude":113.442856,"latitude":23.102088,"token":"..."}, appended after
					// the '?' of the URL.
					String params = String.valueOf(paramsKey);

					String urlPath = Constants.BASE_API1
							+ "/sharkItOff/sharkItOffUser.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, ShakeActivity.this);

					JSONObject jsonObject = http.getResponse().getJsonObj();
					System.out.println("ddddddddddd" + jsonObject.toString());
					// "0" means success. "606" shows a connection-timeout toast, and any other
					// code shows a failure toast. In both of those cases list keeps its previous
					// value.
					String success = jsonObject.getString("code");
					if ("0".equals(success)) {
						System.out.println("获取成功");
						Gson gson = new Gson();
						String listStr = jsonObject.getString("result");
						// Gson reads the "result" string as a JSON array of UserShake; the
						// TypeToken carries the generic element type.
						list = gson.fromJson(listStr,
								new TypeToken<List<UserShake>>() {
								}.getType());
						// The save message is queued before the open message, so the handler
						// processes them in that order.
						ShakeActivity.this.handler
								.sendMessage(ShakeActivity.this.handler
										.obtainMessage(1000));
						handler.sendMessage(handler
								.obtainMessage(REFRESH_DATA_FINISH));
					} else if (success.equals("606")) {
						showToast("网络连接超时");
					} else {
						showToast("获取失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
			};
		}.start();

	}

	/**
	 * A toast must be shown from a looper thread. Posting to the handler moves it to the main
	 * thread, with MainActivity.instance as context.
	 */
	private void showToast(final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.instance, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the mode and speakerphone state saved in initView.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(prevAudioMode);
		audioManager.setSpeakerphoneOn(prevSpeakerphoneOn);

		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_btn:
			// Detection stops before settings opens; onResume restarts it when the user comes
			// back.
			mShakeListener.stop();
			startActivity(new Intent(this, ShakeSetActivity.class));
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
