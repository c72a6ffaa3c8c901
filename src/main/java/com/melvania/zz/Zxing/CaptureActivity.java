/*
 * Scans QR codes from the camera preview. The camera opens once the preview surface exists, and
 * each preview frame goes to a dedicated decode thread when no other frame is in flight. Results
 * come back to the main thread through mHandler. Three flags coordinate this: hasSurface tracks
 * the surface, decoding keeps one frame in flight at a time, and handled stops frame intake while
 * a result is being acted on. A card URL with type=1 starts a background user lookup that ends in
 * a friend or stranger profile, type=2 opens the group page at once, and anything else is toasted
 * while scanning continues.
 */
package com.melvania.zz.Zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;
import com.melvania.zz.zhuichatactivity.UserItemActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫：从相机预览帧里识别二维码
 * 追追的二维码名片: ...index.htm?type=1&uid=用户id 打开该用户的资料，type=2&uid=群播台号 打开该群播台
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Codes for mHandler. The first two are sent by the decode thread and the last two by the
	 * lookup thread.
	 */
	private static final int DECODE_SUCCEEDED = 1;
	private static final int DECODE_FAILED = 2;
	private static final int FIND_USER = 3;
	private static final int FIND_USER_FAILED = 4;

	private SurfaceView preview_view;
	private Camera camera;
	private boolean hasSurface;
	/** 正在识别一帧 */
	private boolean decoding;
	/** 已识别出结果，不再识别 */
	private boolean handled;
	/** 上次识别出的内容 */
	private String lastText;

	/** 识别用的线程 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * The only hint set, in initView, is the UTF-8 character set, so multibyte text in a code
	 * decodes properly.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private LoadingDialog loadingDialog;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scan);
		((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
		((TextView) findViewById(R.id.tview_title)).setText("扫一扫");
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Posting to this handler runs decode on the decode thread's looper. That keeps decoding
		// off the main thread and processes posted frames one at a time, in order.
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void beforeEveryVisable() {
		SurfaceHolder holder = preview_view.getHolder();
		// A surface that survived a stop/start cycle can take the camera at once. Otherwise
		// opening waits for surfaceCreated.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void afterEveryInVisable() {
		// The camera is released on every stop and reopened by beforeEveryVisable, so it is never
		// held while the screen is hidden.
		closeCamera();
		if (!hasSurface) {
			// The callback is removed only while no surface exists. Once a surface is created the
			// callback stays registered, so surfaceDestroyed can still clear hasSurface.
			preview_view.getHolder().removeCallback(this);
		}
	}

	@Override
	protected void beforeDestory() {
		// Quitting the looper stops the decode thread. Frames still queued on it are dropped, and
		// nothing more reaches mHandler from them.
		decodeThread.quit();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; closeCamera in afterEveryInVisable does that.
		hasSurface = false;
	}

	/** 打开相机，开始预览并逐帧识别 */
	private void openCamera(SurfaceHolder holder) {
		// An already open camera is kept, so a second call does not try to open the device again.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// Camera.open throws when the device is busy and returns null when there is no back
			// camera. Both cases end in the toast and finish below.
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			// 连续对焦
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// 竖屏显示
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clears a flag that may be left set by a frame posted before the camera was last closed,
		// so the first new frame is not blocked.
		decoding = false;
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	/** 关闭相机 */
	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame is delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 相机的每一帧预览(NV21)，空闲时交给识别线程 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames are dropped while one is still decoding, once a result is being handled, or when
		// the buffer is null.
		if (decoding || handled || data == null) {
			return;
		}
		// The buffer holds raw bytes with no dimensions, so the preview size is needed to wrap it
		// for decoding.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// Set on the main thread before posting, and cleared there only by DECODE_SUCCEEDED or
		// DECODE_FAILED. This keeps at most one frame in flight.
		decoding = true;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				decode(data, width, height);
			}
		});
	}

	/** 识别一帧里的二维码（在识别线程） */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The whole frame is the crop area: left 0, top 0, full width and height, with no
			// horizontal mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
					false);
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			// 这一帧里没有二维码
		} finally {
			// Runs on success and failure alike, so no reader state carries over to the next
			// frame.
			reader.reset();
		}
		if (result != null) {
			mHandler.sendMessage(mHandler.obtainMessage(DECODE_SUCCEEDED, result.getText()));
		} else {
			mHandler.sendEmptyMessage(DECODE_FAILED);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECODE_SUCCEEDED:
				// Cleared for both outcomes, so the next preview frame can be taken.
				decoding = false;
				// A result that arrives after another was already acted on is ignored.
				if (!handled) {
					handleResult((String) msg.obj);
				}
				break;
			case DECODE_FAILED:
				decoding = false;
				break;
			case FIND_USER:
				dismissLoading();
				openUser((JSONObject) msg.obj);
				break;
			case FIND_USER_FAILED:
				dismissLoading();
				Toast.makeText(CaptureActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Scanning resumes. lastText still holds the failed code, so the same card is not
				// looked up again until a different code is read.
				handled = false;
				break;
			default:
				break;
			}
		}
	};

	/** 处理识别出的内容：追追的名片打开用户或群播台，其他的只提示内容并继续扫 */
	private void handleResult(String text) {
		Uri uri = Uri.parse(text);
		String type = null;
		String uid = null;
		if (uri.isHierarchical() && uri.getPath() != null && uri.getPath().endsWith("index.htm")) {
			type = uri.getQueryParameter("type");
			uid = uri.getQueryParameter("uid");
		}
		if ("1".equals(type) && uid != null && uid.length() > 0) {
			if (text.equals(lastText)) {
				// 同一个码查找过一次，不再重复查找
				return;
			}
			// Set before the lookup starts, so no more frames are accepted while it runs.
			handled = true;
			findUser(uid);
		} else if ("2".equals(type) && uid != null && uid.length() > 0) {
			handled = true;
			// 群播台资料
			Intent intent = new Intent(this, MultiGuildItemActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", uid);
			intent.putExtras(bundle);
			startActivity(intent);
			// The scanner closes once the group page is opened.
			finish();
		} else if (!text.equals(lastText)) {
			// 同一个码只提示一次
			Toast.makeText(this, "不是追追的二维码: " + text, Toast.LENGTH_SHORT).show();
		}
		// Updated for every code that gets past the early return, including type 2 and foreign
		// codes. A repeated foreign code is therefore toasted only once.
		lastText = text;
	}

	/** 按用户id查找用户，再按是否好友打开资料页 */
	private void findUser(final String uid) {
		// Kept in a field, so dismissLoading and beforeDestory can close it.
		loadingDialog = new LoadingDialog(this, "正在查找...", false);
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject paramsKey = new JSONObject();
					// A uid that is not numeric throws NumberFormatException here. The catch turns
					// it into the generic failure message and scanning resumes.
					paramsKey.put("uid", Long.valueOf(uid));
					paramsKey.put("token", UserInfo.token);
					String urlPath = Constants.BASE_API1 + "/friend/getFriendInfo.do?" + paramsKey;
					HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, CaptureActivity.this);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String code = jsonObject.getString("code");
					// Codes "0" and "2" without a userInfo value are reported as "user not found"
					// by the next branch.
					if (("0".equals(code) || "2".equals(code)) && !jsonObject.isNull("userInfo")) {
						// The whole response is passed on, so openUser can read both the code and
						// the user.
						mHandler.sendMessage(mHandler.obtainMessage(FIND_USER, jsonObject));
					} else if ("0".equals(code) || "2".equals(code)) {
						mHandler.sendMessage(mHandler.obtainMessage(FIND_USER_FAILED, "用户不存在"));
					} else if ("606".equals(code)) {
						mHandler.sendMessage(mHandler.obtainMessage(FIND_USER_FAILED, "网络连接超时"));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(FIND_USER_FAILED, "获取用户信息失败"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(FIND_USER_FAILED, "获取用户信息失败"));
				}
			}
		}.start();
	}

	/** 好友(code 2)打开好友资料，否则打开加好友的资料页 */
	private void openUser(JSONObject jsonObject) {
		try {
			UserInfo user = new Gson().fromJson(jsonObject.getString("userInfo"), UserInfo.class);
			Intent intent;
			// Code "2" means already a friend, so the friend profile opens; code "0" opens the
			// stranger profile.
			if ("2".equals(jsonObject.getString("code"))) {
				intent = new Intent(this, FriendItemActivity.class);
			} else {
				intent = new Intent(this, UserItemActivity.class);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("SoUserInfo", user);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			// Parsing failed, so scanning resumes instead of closing the page.
			handled = false;
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			// Nulling the field makes a later dismiss, from another message or beforeDestory, skip
			// the call.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}
}
