/*
 * A ListView whose first header is a stretchable cover image: dragging down from the top enlarges
 * the image up to one and a half times its height, and lifting the finger shrinks it back in steps
 * driven by a Handler. Three headers are built together: the cover with the user's avatar, name
 * and signature; a pair of share buttons; and a group-news row. Header building also sets size
 * fields that the touch and bounce code read later. A drag longer than 60 px, or scrolling to the
 * last row, starts a background load through MainActivityCircle.loadMoreData and posts the result
 * to the Handler given by setHandler. The static ONSCROPLL_STATE flag gates paging and is shared
 * by every instance.
 */
package com.melvania.zz.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.R;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.SecondItemDialog;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.util.Data;
import com.melvania.zz.util.DensityUtil;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.FoundSDCard;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.widget.ShareDialog;
import com.melvania.zz.widget.XListViewFooter;
import com.melvania.zz.zhuiactivity.LoginUntils;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuichatactivity.MulticastRecomdActivity;
import com.melvania.zz.zhuizhuime.GroupNewMessageActivity;

import java.io.File;
import java.util.List;

/**
 * 自定义下拉放大listView
 */
public class ImgListView extends ListView implements AbsListView.OnScrollListener{

	//需要放大的图片
	public Bitmap bmp;
	
	/**
	 * Drawable resource id read from the ImgListView styleable attribute; 0 means none was given,
	 * and no header is built at construction.
	 */
	private int mImageId;
	
	public TextView user_name;
	//是否已经有顶部视图了
	private boolean isHaveHead = false;
	//缩放比例因子
	private float scaleY = 0;
	//是否处于反弹状态中
	private boolean isBacking = false;
	//当前图片的基本Matrix
	private Matrix matrix = new Matrix();
	//当前图片的Matrix
	private Matrix currentMatrix = new Matrix();
	//默认的图片的Matrix
	private Matrix defaultMatrix = new Matrix();
	//布局真实宽度
	private int displayWidth;
	//两种状态
	private final int NONE = 0;
	private final int MODE_DRAG = 1;
	/**
	 * Set to MODE_DRAG on a down event only when the cover's top is inside the window; only move
	 * events in that mode resize the image.
	 */
	private int mode = NONE;
	
	private PointF startPoint = new PointF();//点击的坐标
	public ImageView imageView;//放大的图片
	private ImageView btn_share;//第一个单选按钮
	private ImageView btn_qunbo;//第二个单选按钮
	private TextView goodFriendTV;//好友分享
	private TextView qunboTV; //加盟群播台
	private RelativeLayout group_friend;//所属好友布局
	private RelativeLayout group_mengyou;//所属群盟布局
	/**
	 * Bitmap size after fitting it to the screen width, set by initHead; every drag and bounce
	 * scale factor is measured against imgHeight.
	 */
	private float imgHeight,imgWidth;//图片高度和宽度
	
	public CircleImageView iv_user_icon;
	
	
	private View headerView,headerview;
	private Context mContext;
	private AttributeSet attrs;
	private Handler mmHandler;
	/**
	 * Extra height added below the cover image, in dp until initHead converts it to pixels in
	 * place.
	 */
	public int imageheight = 0;
	private int viewheight = 59;
	private int groupNewsHieght = 70;
	/**
	 * Camera output file for the cover image, created on each tap of the image and read back
	 * through GetFile.
	 */
	public File file;
	private TextView tv_my_remark;
	
	/**
	 * 群聊消息布局
	 */
	private View grougNews;
	//是否群聊消息提示
	public static boolean isHasGroupNews = false;
	private CircleImageView group_news_icon;//群聊消息头像
	private TextView gourp_news_totalNewsTv; //新消息的总数
	
	public CircleImageView getGroupNewsCircleImg(){
		return group_news_icon;
	}
	
	/**
	 * Shows count followed by a fixed suffix and loads headurl into the group-news avatar, with
	 * the default head drawable as fallback.
	 */
	public void setGroupNewsTotalCount(String headurl,int count){
		gourp_news_totalNewsTv.setText(count+"条新消息");
		MyApplication.getIns().display(headurl, group_news_icon,R.drawable.icon_defaulthead_big);
	}
	
	/**
	 * Restores the dp values so the dp-to-px conversion in initHead starts from dp each time.
	 * Without this, a second call would scale pixel values again.
	 */
	public void resetData(){
		imageheight = 0;
		viewheight = 59;
		groupNewsHieght = 70;
	}
	
    /**
     * Each constructor runs initView before initFooter, so a header built from an XML image
     * attribute is added before the footer.
     */
    public ImgListView(Context context) {
        super(context);
        mContext = context;
        initView();
        initFooter();
    }
	    public ImgListView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        mContext = context;
	        this.attrs = attrs;
	        initView();
	        initFooter();
    }
    public ImgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.attrs = attrs;
        initView();
        initFooter();
    }
	/**
	 * The Handler given here receives the refresh and load-more results; touch and scroll code
	 * call it without a null check, so set it before the user can drag or scroll.
	 */
	public void setHandler(Handler handler){
		mmHandler = handler;
	}
	
	
	/**
	 * 设置main界面的适配器，数据足够多时才显示
	 * 底部加载视图，避免第一次加载就显示了
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is shown only when the adapter has more than 9 items, for example 10. With 9
		// or fewer it is hidden if it was visible, so a short first page shows no loading row.
		if(footerView!=null&&adapter.getCount()>9){
			footerView.setVisibility(View.VISIBLE);
		}else if(footerView!=null&&footerView.getVisibility()==View.VISIBLE){
			footerView.setVisibility(View.GONE);
		}
		super.setAdapter(adapter);
	}
	
	@Override
	public void addHeaderView(View v) {

		super.addHeaderView(v);
	}
	
	/**获取拍照保存的文件*/
	public File GetFile(){
		return file;
	}
	
	/**
	 * 设置加载到当前view的资源图片
	 * @param resId
	 */
	public void setImageId(int resId){
		// Decodes the resource, drops any headers from an earlier build, then rebuilds all three,
		// so repeated calls never stack duplicate headers.
		this.mImageId = resId;
		bmp = BitmapFactory.decodeResource(getResources(), mImageId);
		if(isHaveHead){//清空已有的头部
			removeHeaderView(headerView);
			removeHeaderView(headerview);
			removeHeaderView(grougNews);
		}
		initHead();//初始化头部
	}
	
	/**
	 * 设置图片
	 * @param bmp
	 */
	public void setImageBitmap(Bitmap bmp){
		// Same rebuild as setImageId, but with a caller-supplied bitmap; the bitmap must be
		// non-null because initHead reads its width.
		this.bmp = bmp;
		if(isHaveHead){//清空已有的头部
			removeHeaderView(headerView);
			removeHeaderView(headerview);
			removeHeaderView(grougNews);
			headerView=null;
		}
		initHead();//初始化头部
	}
	
	/**设置用户头像点击事件*/
	public void setUser_Listener(OnClickListener listener){
		iv_user_icon.setOnClickListener(listener);
	}
	
	/**初始化view*/
	private void initView(){
		// The real screen width in pixels is what the cover image and every header are sized to.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		//获取新的图片id
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ImgListView);
		// Index 0 of the styleable array; a missing attribute, or null attrs from the one-argument
		// constructor, yields 0.
		this.mImageId = a.getResourceId(0, 0);
		a.recycle();
		if(bmp==null&&mImageId!=0){
			bmp = BitmapFactory.decodeResource(getResources(), mImageId);
			initHead();//初始化头部
		}
		
		// The list listens to its own scroll state to drive paging.
		setOnScrollListener(this);
	}
	
	/**底部视图*/
	public  TextView footerTv;
	public  View footerView;
	public  ProgressBar pBar;
	
	/**
	 * XListViewFooter supplies the progress bar and hint text that the paging code toggles.
	 */
	private void initFooter(){
		footerView = new XListViewFooter(mContext);
		pBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerTv = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(footerView);
	}
	
	/***********初始化头部视图**************/
	public void initHead(){
		// Order matters: reset the dp values, inflate and bind all three headers, then compute
		// sizes, and only then add the headers.
		resetData();
		// 将布局文件转化为View对象
		LayoutInflater inflater = LayoutInflater.from(mContext);
		//头部图片
		headerView = inflater.inflate(R.layout.top_img, null);
		iv_user_icon = (CircleImageView) headerView.findViewById(R.id.iv_user_icon);
		imageView = (ImageView) headerView.findViewById(R.id.imageView);
		user_name = (TextView) headerView.findViewById(R.id.tv_my_melvania);
		tv_my_remark = (TextView) headerView.findViewById(R.id.tv_my_remark);
		//单选按钮选择
		headerview = inflater.inflate(R.layout.group_top_view, null);
		group_friend = (RelativeLayout) headerview.findViewById(R.id.group_friend);
		group_mengyou = (RelativeLayout) headerview.findViewById(R.id.group_mengyou);
		//获取文字和图片
		btn_share = (ImageView) headerview.findViewById(R.id.btn_share);
		btn_qunbo = (ImageView) headerview.findViewById(R.id.btn_qunbo);
		goodFriendTV = (TextView) headerview.findViewById(R.id.tv_share);
		qunboTV = (TextView) headerview.findViewById(R.id.tv_qunbo);
		//群聊消息布局
		grougNews = inflater.inflate(R.layout.foundcircle_group_news_view, null);
		group_news_icon = (CircleImageView) grougNews.findViewById(R.id.group_news_icon);//群聊消息头像
		gourp_news_totalNewsTv = (TextView) grougNews.findViewById(R.id.gourp_news_totalNews);
		
		// Group news is marked present whenever headers are rebuilt, even if it was removed
		// before.
		isHasGroupNews = true;
		init_head_data(mContext);//初始化头部图标
		init_head_Listener(mContext);//设置头部图标点击监听
		
		//获取屏幕的宽度,因为图片根据屏幕铺放,故图片的高度需要缩放
		float scale = (float)displayWidth/bmp.getWidth();
		//设置图片的缩放比例,即Matrix
		Matrix matrix = new Matrix();
		// Fresh matrices per build so state from an old bitmap does not leak into the new one.
		currentMatrix = new Matrix();
		defaultMatrix = new Matrix();
		imageView.setImageBitmap(bmp);
		// Scaling about the top-left corner fits the bitmap to the screen width. For a 720 px
		// bitmap on a 1080 px screen, scale is 1.5.
		matrix.postScale(scale, scale, 0, 0);
		imageView.setImageMatrix(matrix);
		// defaultMatrix keeps this fit-to-width transform; the bounce restores it exactly at the
		// end.
		defaultMatrix.set(matrix);
		
		// In the 720 px example, a 480 px tall bitmap gives imgHeight 720.
		imgHeight = bmp.getHeight() * scale;//图片的高度
		imgWidth = bmp.getWidth() * scale;//图片的宽度
		
		// Converts the three dp heights to pixels once per build; resetData has already put them
		// back to dp.
		imageheight = DensityUtil.dip2px(mContext, imageheight);
		viewheight = DensityUtil.dip2px(mContext, viewheight);
		groupNewsHieght = DensityUtil.dip2px(mContext, groupNewsHieght);
		
		//设置头部视图的布局设定,因为头部视图设定动态布局
		LayoutParams headerParams = 
				new LayoutParams(displayWidth, (int)imgHeight+imageheight);
		headerView.setLayoutParams(headerParams);
		
		LayoutParams headerviewParams = 
				new LayoutParams(displayWidth, viewheight);
		headerview.setLayoutParams(headerviewParams);
		headerview.setFocusable(true);
		//设置imageview的布局宽高,此时的imageview作为布局容器，来缩放图片
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(displayWidth,(int)imgHeight);
		imageView.setLayoutParams(imageParams);
		//群聊布局的高宽
		LayoutParams groupNewsParams = 
				new LayoutParams(displayWidth, groupNewsHieght);
		grougNews.setLayoutParams(groupNewsParams);
		
		//将头视图添加到listView中
		addHeaderView(headerView);
		// Headers appear in the order they are added: cover, share buttons, then group news.
		addHeaderView(headerview);
		addHeaderView(grougNews);
		
		isHaveHead = true;
		
		invalidate();//重绘
	}
	
	/**
	 * 监听滑动事件.
	 * 放大动画的思路：根据手滑动的距离，来修改matrix变换和
	 * 自身布局宽高的变换；松手后由记录的滑动距离算出缩放
	 * 因子，通过hanlder来实现回弹动画，每隔20ms运行一次
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without headers there is no image to stretch, so plain list behaviour applies.
		if(!isHaveHead){
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN://第一个点按下
				// Touches during the bounce animation are passed to the list without starting a
				// new drag.
				if(isBacking){//在回弹中,不进行操作
					return super.onTouchEvent(event);
				}
				int[] location=new int[2];
				// A non-negative window Y means the cover's top edge is visible, so the list is
				// scrolled to its top and stretching may begin.
				imageView.getLocationInWindow(location);//要放大的图片位置,这里是获取图片在窗口的位置
				// location[0]是组件的X坐标;location[1]是组件的Y坐标,当图片回复到原来的位置与窗口顶部
				//吻合时，修改放大因子，模式
				if(location[1]>=0){					
					mode = MODE_DRAG;// 记录当前模式
					currentMatrix.set(imageView.getImageMatrix());// 记录可以缩放的图片
					startPoint.set(event.getX(), event.getY());// 记录开始放大时第一点按下的坐标
				}
				break;
			case MotionEvent.ACTION_UP://最后一个点抬起
				// No break here: after starting the bounce, ACTION_UP continues into the
				// pointer-up handling below.
				mHandler.sendEmptyMessage(BACK_SCALE);//回弹
			case MotionEvent.ACTION_POINTER_UP://第二个点抬起
				// A downward drag of more than 60 px that began in drag mode triggers a reload on
				// a worker thread.
				if((event.getY()-startPoint.y)>60&&mode==MODE_DRAG){
					//下拉刷新
					new Thread(){
						@Override
						public void run() {
							// Message 1009 is sent before loading and 1010 carries the loaded
							// list; both go to the Handler from setHandler, and currentIndex is
							// reset to 0 first.
							mmHandler.sendEmptyMessage(1009);
							MainActivityCircle.currentIndex=0;
							List<GroupShareMessage> newList =  MainActivityCircle.loadMoreData();
							mmHandler.sendMessage(mmHandler.obtainMessage(1010,newList));
						}
					}.start();
					}
				// Any lift ends drag mode, so later moves do nothing until a new qualifying down
				// event.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float x = event.getX() - startPoint.x;// 得到x轴的移动距离
					float y = event.getY() - startPoint.y;// 得到y轴的移动距离
					// Half the drag distance is added to the height, capped at 1.5 times. With
					// imgHeight 400, a 200 px drag gives scale 500/400 = 1.25; drags past 400 px
					// are ignored.
					if(y/2+imgHeight<=1.5*imgHeight){//达到预定的最大缩放比例不再缩放
						matrix.set(currentMatrix);// 在当前的位置基础上进行缩放
						float scale=(y/2+imgHeight)/imgHeight;
						// Upward moves (y <= 0) change nothing, and scaleY keeps the last downward
						// distance for the bounce.
						if(y>0){//清除初始图片置顶产生的上移距离
							scaleY=y;//记录反弹距离
							//修改头部视图整体的高度,达到整体放大效果
							LayoutParams headerParams = new LayoutParams(displayWidth, (int)(imgHeight*scale)+imageheight);
							// The header grows with the image so the enlarged picture pushes the
							// list down instead of being clipped.
							headerView.setLayoutParams(headerParams);
							//修改布局容器的宽高
							RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int)(imgWidth*scale),(int)(imgHeight*scale));
							imageView.setLayoutParams(imageParams);
							// Scaling about the horizontal centre and top edge makes the image
							// grow outward from the middle and downward.
							matrix.postScale(scale, scale,imgWidth/2,0);//设置缩放比例
							imageView.setImageMatrix(matrix);
						}
					}
					
				}
				break;
		}

		return super.onTouchEvent(event);
	}
	
	
	/**移除分享的view*/
	public void removeview(){
		// Removes only the share-button header; the cover and group-news headers stay.
		removeHeaderView(headerview);
	}
	
	/**移除新消息提醒*/
	public void removeGroupNewsHeader(){
		// Also clears the static flag, so any code reading isHasGroupNews sees the row as gone.
		removeHeaderView(grougNews);
		isHasGroupNews = false;
	}
	
	/**头部图标点击监听*/
	private void init_head_Listener(final Context context){
		//用户头像点击监听
		iv_user_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//判断进入个人或他人分享页面
				FoundCircleHttpUtils.browser2MyShareActivity(context,UserInfo.uid);
			}
		});
		//群盟布局点击监听
		group_mengyou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without local station info, a confirm dialog is shown that leads to
				// MulticastRecomdActivity.
				StationInfo stationInfo =LoginUntils.initStation(mContext);//查询本地有无加盟站信息
				if (stationInfo != null) {
					/**跳转到加盟商族群站**/
					String id = stationInfo.getUnionDetail().getCode();
					Intent intent = new Intent();
					// A station code opens WebViewActivity with a url built from the code; without
					// a code, MulticastRecomdActivity opens instead.
					if(id!=null){
						//进入盟族往来页面
						intent.setClass(context, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", "http://portal.example/"+id);
						intent.putExtras(bundle);
						System.out.println("http://portal.example/"+id);
					}else{
						intent.setClass(context, MulticastRecomdActivity.class);
					}
					context.startActivity(intent);
				}else{
					/**跳转到加盟群播台**/
					final ShareDialog sd = new ShareDialog(
							context);
					sd.setTitleStr("加盟群播台");
					sd.setContentStr("加盟群播台，你将获取更多商品信息");
					sd.setSureDelteStr("确定");
					sd.setSureListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(context, MulticastRecomdActivity.class);
							context.startActivity(intent);
							sd.dismiss();
						}
					});
					sd.show();
				}
			}
		});
		//顶部图片点击监听
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ensures the camera folder exists before a timestamped jpg name is chosen in it,
				// so each tap gets a new file name.
				File pathdir = new File(Environment.getExternalStorageDirectory() + "/ZhuiZhui/Camera/");// 创建路径对象
				//判断当前路径是否存在
				if (!pathdir.exists()) {//如果路径不存在，则创建一个新路径
					pathdir.mkdirs();
				}
				file = new File(Environment.getExternalStorageDirectory() + "/ZhuiZhui/Camera/",System.currentTimeMillis() + ".jpg");//创建文件对象
				// The camera option writes to file; the album option uses head_icon.jpg under the
				// SD directory.
				Photo_Dialog(new File(FileUtils.getsdDir() + "/ZhuiZhui/","head_icon.jpg"),file);//调用图片弹出框
			}
		});
		
		//点击群聊消息布局
		grougNews.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeGroupNewsHeader();
				SharedPreferenceTools.putInt(context, "Group_News_Message",0);//消息记录数置为0
				Intent intent = new Intent();
				intent.setClass(context, GroupNewMessageActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void init_head_data(final Context context){
		// Shows the locally cached avatar for the current uid if one exists; otherwise the
		// layout's image stays.
		Bitmap user_icon = Data.init_head_icon(UserInfo.uid);
		if(user_icon!=null){
			iv_user_icon.setImageBitmap(user_icon);
		}
	}
	
	/**
	 * 显示图片来源弹出框
	 * 
	 * @param sdcardTempFile
	 */
	public void Photo_Dialog(final File sdcardTempFile,final File file) {
		// Without an SD card only a toast is shown and no dialog opens.
		if(FoundSDCard.isSDCardAvailable()){
			FileUtils.createDirFile(FileUtils.getsdDir()
					+ "/ZhuiZhui");
			final SecondItemDialog Photo_Dialog = new SecondItemDialog(mContext);
			Photo_Dialog.setText_one(mContext.getResources().getString(R.string.photo));
			Photo_Dialog.setText_two(mContext.getResources().getString(R.string.pic_from_photo_album));
			Photo_Dialog.setOneListener(new OnClickListener() {
				public void onClick(View v) {
					Photo_Dialog.dismiss();
					
					// The camera writes its result to file through EXTRA_OUTPUT; the result
					// arrives with request code 101. mContext must be an Activity for the cast.
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String path = file.getPath();
					Uri imageUri = Uri.fromFile(file);
					openCameraIntent.putExtra("path", path);
					openCameraIntent.putExtra("orientation", 0);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					((Activity) mContext).startActivityForResult(openCameraIntent, 101);
				}
			});
			// Option two hands the album choice to GetPhotoutil with the temp file, again needing
			// mContext to be an Activity.
			Photo_Dialog.setTwoListener(new OnClickListener() {
				public void onClick(View v) {
					Photo_Dialog.dismiss();
					GetPhotoutil.Get_MediaStore_photo((Activity) mContext,
							sdcardTempFile);
				}
			});
			Photo_Dialog.show();

		}else{
			Toast.makeText(mContext, R.string.sdcard_error,Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/** 设置用户名称 */
	public void setUserName(String username){
		// A null or empty name shows a fixed placeholder; an empty signature clears the text
		// instead.
		if(username!=null&&username.length()>0){
			user_name.setText(username);
		}else{
			user_name.setText("昵称");
		}
	}
	
	/**设置用户签名*/
	public void setUserSignture(String signture){
		if(signture!=null&&signture.length()>0){
			tv_my_remark.setText(signture);
		}else{
			tv_my_remark.setText("");
		}
	}
	
	/**设置分享点击文字显示变色*/
	public void setBtnShareSelector(boolean selected){
		// The chosen button is marked selected and its label gets the first colour; the other
		// button is deselected and its label gets the second colour.
		if(selected){
			btn_share.setSelected(true);
			goodFriendTV.setTextColor(Color.parseColor("#4080C7"));
			btn_qunbo.setSelected(false);
			qunboTV.setTextColor(Color.parseColor("#7D7D7D"));
		}else{
			btn_share.setSelected(false);
			goodFriendTV.setTextColor(Color.parseColor("#7D7D7D"));
			btn_qunbo.setSelected(true);
			qunboTV.setTextColor(Color.parseColor("#4080C7"));
		}
	}
	
	/**加载状态：1 可以加载更多，2 正在加载，小于等于0 没有更多*/
	public static int ONSCROPLL_STATE = 1;
	/**
	 * Paging depends only on scroll-state changes, so this callback does nothing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	/**移除footer*/
	public void removeFooter(){
		if(footerView!=null){
			removeFooterView(footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Positive values allow paging; zero or below shows a toast on every scroll-state change.
		if(ONSCROPLL_STATE>0){
			// Paging starts only when idle (state 1) and the last visible position is the last
			// item, which is the footer. State 2 then blocks repeats until other code resets the
			// flag.
			if (ONSCROPLL_STATE == 1 && this.getLastVisiblePosition() == (getCount() - 1)) {
				pBar.setVisibility(View.VISIBLE);
				footerTv.setVisibility(View.INVISIBLE);
				ONSCROPLL_STATE = 2;// 正在加载
				
				// The load starts 300 ms later on a new thread, and the list comes back to the
				// outer Handler as message 1007.
				mmHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new Thread(){
							@Override
							public void run() {
								List<GroupShareMessage> newList =  MainActivityCircle.loadMoreData();
								mmHandler.sendMessage(mmHandler.obtainMessage(1007,newList));
							}
						}.start();
					}
				}, 300);
			}
		}else{
			Toast.makeText(mContext, "没有更多了...", 2000).show();
		}
		
		
	}

	//回弹消息
	private static final int BACK_SCALE = 0;
	/**
	 * Runs on the thread that created the view; BACK_SCALE re-posts itself every 20 ms until
	 * scaleY is no longer positive.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case BACK_SCALE:
					// The same formula as the drag. From scaleY 200 and imgHeight 400, the steps
					// are 1.25, then about 1.124 (scaleY 99), 1.061 (48.5), and so on.
					float scale = (scaleY/2+imgHeight)/imgHeight;
					if (scaleY > 0) {
						// 如果图片当前的大小与初始位置大小，那么就使用handler不断的缩小图片来给用户造成回缩的效果
						isBacking = true;
						matrix.set(currentMatrix);// 在当前的位置基础上进行缩放
						//修改ImgListview的缩放比
						LayoutParams headerParams = new LayoutParams(displayWidth, (int)(imgHeight*scale)+imageheight);
						headerView.setLayoutParams(headerParams);
						//修改imageview的缩放比
						RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int)(imgWidth*scale),(int)(imgHeight*scale));
						imageView.setLayoutParams(imageParams);
						//修改图片的缩放比
						matrix.postScale(scale, scale,imgWidth/2,0);
						imageView.setImageMatrix(matrix);
						//逐步减小回弹距离
						scaleY = (scaleY / 2 - 1);
						mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
					} else {
						// Final step: the sizes are set once more and the exact fit-to-width
						// matrix is restored, so no rounding drift remains, and touches are
						// accepted again.
						scaleY = 0;
						//修改ImgListview的缩放比
						LayoutParams headerParams = new LayoutParams(displayWidth, (int)(imgHeight*scale)+imageheight);
						headerView.setLayoutParams(headerParams);
						//修改imageview的缩放比
						RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int)(imgWidth*scale),(int)(imgHeight*scale));
						imageView.setLayoutParams(imageParams);
						//修改图片的缩放比
						matrix.set(defaultMatrix);
						imageView.setImageMatrix(matrix);
						isBacking = false;
					}
					break;
				// This Handler's 1007 case only switches the footer to its no-more text; the outer
				// Handler's 1007 carries the list.
				case 1007:
					pBar.setVisibility(View.INVISIBLE);
					footerTv.setVisibility(View.VISIBLE);
					footerTv.setText("已经没有更多了");
			}
			super.handleMessage(msg);
		};
	};

	
	/**
	 * Rebuilds the headers from headBitmap, then fills the avatar, name and share selection on
	 * MainActivityCircle.mImgListView, not necessarily this instance.
	 */
	public void setDefault(UserInfo userInfo ,Bitmap headBitmap) {
		setImageBitmap(headBitmap);
        invalidate();
		MyApplication.getIns().display(userInfo.getHeadImageUrl(), MainActivityCircle.mImgListView.iv_user_icon, R.drawable.icon_defaulthead_big);
		MainActivityCircle.mImgListView.setUserName(userInfo.getNickName());
		MainActivityCircle.mImgListView.setBtnShareSelector(true);
		
	}
}
