/*
 * A ListView with a stretchable cover-image header, a second tappable header row and a load-more
 * footer. initHead builds both headers from the bitmap in bmp, scaling the image to screen width;
 * onTouchEvent enlarges the cover while the user drags down, and the BACK_SCALE messages on
 * mHandler shrink it back step by step. Scrolling to the last row starts a background load whose
 * result is posted to the handler given through setHandler, so setHandler must be called before
 * the user can scroll. The photo dialog starts camera or gallery activities on the hosting
 * Activity, which receives their results.
 */
package com.melvania.zz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.util.DensityUtil;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.XListViewFooter;
import com.melvania.zz.zhuiactivity.ShareMsgActivity;
import com.melvania.zz.zhuizhuime.MyShareActivity;

import java.io.File;
import java.util.List;

public class MyshareImgListView extends ListView implements AbsListView.OnScrollListener {
	private View headerView;
	private View myshgareview;
	public View footerView;
	private ImageView myshareimageView;
	public ImageView imageView;
	public CircleImageView iv_user_icon;
	public TextView footerTv;
	public ProgressBar pBar;
	public TextView user_name;
	public TextView signture;
	private Bitmap bmp;
	private int mImageId;
	private boolean isHaveHead = false;
	private int displayWidth;
	public boolean isme = false;
	/**
	 * Downward drag distance of the current gesture in pixels; the bounce-back halves it on every
	 * step until it is no longer positive.
	 */
	private float scaleY = 0;// 缩放的Y值
	/**
	 * True while bounce-back steps are still pending; a new ACTION_DOWN during that time skips the
	 * drag setup.
	 */
	private boolean isBacking = false;// 是否处于回弹状态

	private float imgWidth;// 宽
	private float imgHeight;// 高

	/**
	 * Static, so every instance shares it: 1 allows a load-more request, 2 marks one in flight,
	 * and a value of zero or less only shows a toast.
	 */
	public static int ONSCROPLL_STATE = 1;

	private Handler mmHandler;

	private static final int BACK_SCALE = 0;// 回弹图片

	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	/**
	 * Image matrix at rest (the fit-to-width scale), restored when the bounce-back ends.
	 */
	private Matrix defaultMatrix = new Matrix();

	private int mode = 0;
	private final int MODE_DRAG = 1;
	private PointF startPoint = new PointF();

	public void setHandler(Handler handler) {
		mmHandler = handler;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is shown only when the adapter has more than 9 items; with 9 or fewer it is
		// hidden if it was visible.
		if (footerView != null && adapter.getCount() > 9) {
			footerView.setVisibility(View.VISIBLE);
		} else if (footerView != null
				&& footerView.getVisibility() == View.VISIBLE) {
			footerView.setVisibility(View.GONE);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}

	public File GetFile() {
		return file;
	}

	/**
	 * Replaces the header image; old headers are removed first so initHead does not stack a second
	 * pair on top of them.
	 */
	public void setImageId(int id) {
		mImageId = id;
		bmp = BitmapFactory.decodeResource(getResources(), mImageId);

		if (isHaveHead) {
			removeHeaderView(headerView);
			removeHeaderView(myshgareview);
		}
		initHead();

	}

	public void setImageBitmap(Bitmap bitmap) {
		bmp = bitmap;

		if (isHaveHead) {
			removeHeaderView(headerView);
			removeHeaderView(myshgareview);
			headerView = null;
		}

		initHead();
	}

	public void setUser_Listener(OnClickListener listener) {
		// iv_user_icon exists only after initHead has run, so call this after a bitmap or image id
		// has been set; it replaces the no-op listener from init_head_Listener.
		iv_user_icon.setOnClickListener(listener);
	}

	private Context mContext;
	private AttributeSet attrs;
	private UserInfo userInfo;

	public MyshareImgListView(Context context) {
		super(context);
		mContext = context;
		userInfo = SharePreferenceUtil.getUser(mContext);
		initView();
		initFooter();
	}

	public MyshareImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		userInfo = SharePreferenceUtil.getUser(mContext);
		this.attrs = attrs;
		initView();
		initFooter();
	}

	public MyshareImgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		userInfo = SharePreferenceUtil.getUser(mContext);
		this.attrs = attrs;
		initView();
		initFooter();
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;

		TypedArray attributes = mContext.obtainStyledAttributes(attrs,
				R.styleable.ImgListView);
		// Reads the first ImgListView attribute as a drawable id; 0 means none was given, and then
		// no header is built here.
		mImageId = attributes.getResourceId(0, 0);
		attributes.recycle();

		// bmp is still null in every constructor path, so this builds the header only when the
		// layout supplied an image.
		if (bmp == null && mImageId != 0) {
			bmp = BitmapFactory.decodeResource(getResources(), mImageId);
			initHead();
		}

		setOnScrollListener(this);
	}

	private void initFooter() {
		footerView = new XListViewFooter(mContext);
		pBar = (ProgressBar) footerView
				.findViewById(R.id.xlistview_footer_progressbar);
		footerTv = (TextView) footerView
				.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(footerView);
	}

	public int imageheight = 45;
	public int viewheight = 120;
	public int imgheight = 43;

	/**
	 * These three fields are overwritten below with the result of DensityUtil.dip2px, so they are
	 * reset to their starting values first; otherwise a second call would convert the already
	 * converted values again.
	 */
	public void initHead() {
		imageheight = 45;
		viewheight = 120;
		imgheight = 43;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		headerView = inflater.inflate(R.layout.share_top_img, null);

		iv_user_icon = (CircleImageView) headerView
				.findViewById(R.id.iv_user_icon);

		imageView = (ImageView) headerView.findViewById(R.id.imageView);
		user_name = (TextView) headerView.findViewById(R.id.tv_my_melvania);
		signture = (TextView) headerView.findViewById(R.id.tv_my_remark);
		myshgareview = inflater.inflate(R.layout.myshare_head, null);
		myshareimageView = (ImageView) myshgareview
				.findViewById(R.id.imageview);

		init_head_data();
		init_head_Listener();

		// Fits the bitmap to screen width: a 720x400 bitmap on a 1080-pixel-wide screen gives
		// scale 1.5, imgWidth 1080 and imgHeight 600.
		float scale = (float) displayWidth / (float) bmp.getWidth();
		Matrix matrix = new Matrix();
		currentMatrix = new Matrix();
		defaultMatrix = new Matrix();

		imageView.setImageBitmap(bmp);
		matrix.postScale(scale, scale, 0, 0);
		imageView.setImageMatrix(matrix);
		defaultMatrix.set(matrix);// 记录放大时的Matrix对象

		imgHeight = bmp.getHeight() * scale;// 高
		imgWidth = bmp.getWidth() * scale;// 宽
		imageheight = DensityUtil.dip2px(mContext, imageheight);
		viewheight = DensityUtil.dip2px(mContext, viewheight);
		imgheight = DensityUtil.dip2px(mContext, imgheight);
		// The header is as tall as the scaled image plus the two extra heights from imageheight
		// and imgheight, which leaves room below the image for the rest of the share_top_img
		// layout.
		AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
				displayWidth, (int) imgHeight + imageheight + imgheight);
		headerView.setLayoutParams(headerParams);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				displayWidth, (int) imgHeight);
		imageView.setLayoutParams(imageParams);

		AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(
				displayWidth, viewheight);
		myshgareview.setLayoutParams(footerParams);
		myshgareview.setFocusable(true);

		// Headers are added in this order, so the cover comes first and the share row sits under
		// it.
		addHeaderView(headerView);
		addHeaderView(myshgareview);
		isHaveHead = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isHaveHead)
			return super.onTouchEvent(ev);

		boolean onTouchEvent = false;

		// Only single-pointer down, move and up change the stretch; a second finger lifting ends
		// dragging without scheduling a bounce-back.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (isBacking)
				return super.onTouchEvent(ev);
			int[] location = new int[2];
			imageView.getLocationInWindow(location);
			// A non-negative window y means the cover's top has not scrolled above the window, so
			// the list is at its top and a drag may stretch it.
			if (location[1] >= 0) { // 点中图片
				mode = MODE_DRAG;// 拖动模式
				currentMatrix.set(imageView.getImageMatrix());// 记录ImageView当前的移动位置
				startPoint.set(ev.getX(), ev.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {// 拖动操作
				float dX = ev.getX() - startPoint.x; // 得到x轴的移动距离
				float dY = ev.getY() - startPoint.y; // 得到y轴的移动距离
				// 只处理放大
				if (dY / 2 + imgHeight <= 1.5 * imgHeight) {
					matrix.set(currentMatrix);// 在当前的位置基础上进行移动
					float scale = (imgHeight + (dY / 2)) / imgHeight;
					// Upward moves (dY <= 0) leave the image alone and fall through to normal list
					// scrolling below.
					if (dY > 0) {
						scaleY = dY;
						AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
								displayWidth, (int) (imgHeight * scale)
										+ imageheight + imgheight);
						headerView.setLayoutParams(headerParams);

						RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
								(int) (imgWidth * scale),
								(int) (imgHeight * scale));
						imageView.setLayoutParams(imageParams);

						// Scaling about (imgWidth / 2, 0) keeps the image centred horizontally and
						// pinned at its top edge while it grows.
						matrix.postScale(scale, scale, imgWidth / 2, 0);// 设置缩放值
						imageView.setImageMatrix(matrix);
					}
				}

			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;

		case MotionEvent.ACTION_UP:
			// Starts the bounce-back; if no downward drag was recorded, the first step finds
			// scaleY at zero and just restores the default size and matrix.
			mHandler.sendEmptyMessage(BACK_SCALE);// 弹跳回去
			mode = 0;
		}
		// The event is always handed on to ListView, so list scrolling and clicks still work
		// during a stretch.
		onTouchEvent = super.onTouchEvent(ev);
		return onTouchEvent;
	}

	/**
	 * Runs on the thread that creates the view; BACK_SCALE steps repeat every 20 ms until scaleY
	 * is no longer positive.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_SCALE:
				// Starting from scaleY 200 with imgHeight 600, the steps use scaleY 200, 99, 48.5,
				// 23.25, 10.6, 4.3 and 1.2, and the final pass sees about -0.4.
				float scale = (scaleY / 2 + imgHeight) / imgHeight;
				if (scaleY > 0) {
					isBacking = true;
					matrix.set(currentMatrix);

					AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
							displayWidth, (int) (imgHeight * scale)
									+ imageheight + imgheight);
					headerView.setLayoutParams(headerParams);

					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
							(int) (imgWidth * scale), (int) (imgHeight * scale));
					imageView.setLayoutParams(imageParams);

					matrix.postScale(scale, scale, imgWidth / 2, 0);// 设置缩放值
					imageView.setImageMatrix(matrix);

					// The extra minus one makes scaleY end below zero after a few steps instead of
					// only approaching zero.
					scaleY = (scaleY) / 2 - 1;// 减速
					mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
				} else {
					scaleY = 0;

					AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
							displayWidth, (int) (imgHeight * scale)
									+ imageheight + imgheight);
					headerView.setLayoutParams(headerParams);

					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
							(int) (imgWidth * scale), (int) (imgHeight * scale));
					imageView.setLayoutParams(imageParams);

					matrix.set(defaultMatrix);
					imageView.setImageMatrix(matrix);
					isBacking = false;
				}
				break;
			// Message 1007 resets the footer: the spinner is hidden and the end-of-list hint is
			// shown.
			case 1007:
				pBar.setVisibility(View.INVISIBLE);
				footerTv.setVisibility(View.VISIBLE);
				footerTv.setText("已经没有更多了");
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 
	 * 移除分享头部
	 * 
	 */
	public void removeview() {

		removeHeaderView(myshgareview);

	}

	public File file;

	/**
	 * 
	 * 头像和背景图点击事件
	 * 
	 */
	private void init_head_Listener() {
		iv_user_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The activity started here reports back to the hosting Activity's onActivityResult under
		// request code 1005; mContext must be an Activity for the cast.
		myshareimageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mContext, ShareMsgActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1005);

			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The photo picker only opens when isme is false; each tap builds a new
				// timestamped camera file name, while the gallery path always uses the same
				// head_icon.jpg.
				if (!isme) {

					file = new File(Environment.getExternalStorageDirectory()
							+ "/ZhuiZhui/Camera/",
							String.valueOf(System.currentTimeMillis()) + ".jpg");
					File sdcardTempFile = new File(
							FileUtils.getsdDir() + "/ZhuiZhui/",
							"head_icon.jpg");

					Photo_Dialog(sdcardTempFile, file);

				}
			}
		});

	}

	private void init_head_data() {
		// Uses the user loaded from SharePreferenceUtil in the constructor, and falls back to the
		// bundled default head image when there is no image URL.
		user_name.setText(userInfo.getNickName());
		signture.setText(userInfo.getSignature());
		if (!TextUtils.isEmpty(userInfo.getHeadImageUrl())) {
			MyApplication.getIns().display(userInfo.getHeadImageUrl(),
					iv_user_icon, R.drawable.icon_defaulthead_small);
		} else {
			iv_user_icon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.icon_defaulthead_small));
		}
	}

	public void removeFooter() {
		if (footerView != null)
			removeFooterView(footerView);
	}

	public void Photo_Dialog(final File sdcardTempFile, final File file) {
		// With no SD card, a toast is shown instead of the dialog.
		if (FoundSDCard.isSDCardAvailable()) {
			FileUtils.createDirFile(FileUtils.getsdDir() + "/ZhuiZhui");
			final SecondItemDialog Photo_Dialog = new SecondItemDialog(mContext);
			Photo_Dialog.setText_one(mContext.getResources().getString(R.string.photo));
			Photo_Dialog
					.setText_two(mContext.getResources().getString(R.string.pic_from_photo_album));
			Photo_Dialog.setOneListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Photo_Dialog.dismiss();
					// The camera writes to file through EXTRA_OUTPUT, so its folder is created
					// first; the result arrives in the hosting Activity under request code 101.
					File parentDir = file.getParentFile();
					if (parentDir != null && !parentDir.exists()) {
						parentDir.mkdirs();
					}
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String path = file.getPath();
					Uri imageUri = Uri.fromFile(file);
					openCameraIntent.putExtra("path", path);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					((Activity) mContext).startActivityForResult(openCameraIntent, 101);

				}
			});
			Photo_Dialog.setTwoListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Photo_Dialog.dismiss();
					GetPhotoutil.Get_MediaStore_photo((Activity) mContext,
							sdcardTempFile);

				}
			});

			Photo_Dialog.show();
		} else {
			Toast.makeText(mContext, R.string.sdcard_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void setUserName(String userName) {
		// Null and empty names both clear the text.
		if (userName != null && userName.length() > 0) {
			user_name.setText(userName);
		} else {
			user_name.setText("");
		}
	}

	public void setUserSignture(String signture) {
		if (signture != null && signture.length() > 0) {
			this.signture.setText(signture);
		} else {
			this.signture.setText("");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (ONSCROPLL_STATE > 0) {

			// getCount includes the headers and footer, so the last position is the footer;
			// reaching it while the state is 1 starts one load and sets the state to 2 so that
			// further scroll events do not start another.
			if (ONSCROPLL_STATE == 1
					&& getLastVisiblePosition() == getCount() - 1) {
				pBar.setVisibility(View.VISIBLE);
				footerTv.setVisibility(View.INVISIBLE);
				ONSCROPLL_STATE = 2;

				// Load-More Data in New Thread
				mmHandler.postDelayed(new Runnable() {
					public void run() {
						new Thread() {
							public void run() {
								List<GroupShareMessage> list = MyShareActivity.loadMoreData();
								mmHandler.sendMessage(mmHandler.obtainMessage(
										1007,
										list));

							}
						}.start();
					}
				}, 300);
			}
		} else {
			Toast.makeText(mContext, "没有更多了...", 2000).show();
		}
	}

}
