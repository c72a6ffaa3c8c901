/*
 * Reply box that is full screen width, bottom-anchored, with a text field, an expression picker
 * and a send button. show takes the comment being answered, or null for a new comment on the
 * dynamic, works out parentId and commentParentId, then opens the window and the keyboard. Send
 * posts on a background thread through FoundCircleHttpUtils.commentDynamicMsg and builds a local
 * Comment from the stored user. It reports to mHandler with 1006 and [parent, new] for a reply,
 * 1005 with the comment for a top-level one, or 1012 with a message on failure. The views are
 * static fields, so each newly built window replaces them for all instances.
 */
package com.melvania.zz.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvania.zz.R;
import com.melvania.zz.bean.Comment;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class FoundCircleReplyPopupWindow  extends  PopupWindow implements View.OnClickListener{ 
	
	private View view;
	private Handler mHandler;
	private LayoutInflater inflater;
	/**
	 * Toggle for popupInputMethodWindow: true means the next run shows the keyboard and hides the
	 * expressions, false means the opposite.
	 */
	private boolean isShowSoft=true;
	private long dynId;
	/**
	 * Static, so it holds the Activity of the most recently built window.
	 */
	public static Activity mCon;
    private long commentParentId;
    private long parentId;
    private Comment parentComment;
    private long uid;
    private Button sendBtn;
	 static String[] expressionImageNames;
	 static int[] expressionImages;

	 static String[] expressionImageNames1;
	 static int[] expressionImages1;

	 static String[] expressionImageNames2;
	 static int[] expressionImages2;
	 static ViewPager viewPager;//表情选择需要的viewpager
	 static ImageView biaoqingBtn;
	 static public EditText mEditTextContent;
     static LinearLayout page_select;
	 static ImageView page0;
	 static ImageView page1;
	 static ImageView page2;
	 static GridView gView1;
	 static GridView gView2;
     static GridView gView3;
     static ArrayList<GridView> grids;
	 
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	@SuppressWarnings("deprecation")
	public FoundCircleReplyPopupWindow(Activity context,Handler mHandler)
    {
		mCon= context;
		this.mHandler = mHandler;
		inflater=(LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE); 
		int h = context.getWindowManager().getDefaultDisplay().getHeight(); 		
		int w = context.getWindowManager().getDefaultDisplay().getWidth(); 
		
		view=inflater.inflate(R.layout.found_circle_reply_popup, null);
		initView();
		this.setWidth(w);
        this.setHeight(LayoutParams.WRAP_CONTENT); 
        this.setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw); 
	}
	
	/**
	 * For a reply, parentId becomes the commenter's uid and commentParentId that comment's id; a
	 * null parentId falls back to dynId, and a null commentParentId to -1. With no comment,
	 * parentId is mUid and commentParentId is -1.
	 */
	public void show(View view,Comment mComment,long mDynId,long mUid){
		this.parentComment = mComment;
		this.dynId = mDynId;
		if(parentComment != null){
			parentId =Long.parseLong(parentComment.uid);
			commentParentId = parentComment.id;
			mEditTextContent.setHint("回复 "+parentComment.nickName);
			System.out.println(parentComment.toString());
			if(parentComment.parentId == null){
				parentId = dynId;
			}
			if(parentComment.commentParentId == null){
				commentParentId = -1;
			}
		}else{
			parentId = mUid;
			commentParentId =-1;
		}
		// Makes the popup resize when the soft keyboard opens.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A null anchor falls back to the window's own content view.
		if(view != null)
			showAtLocation(view, Gravity.BOTTOM,0,0);
		else 
			showAtLocation(this.view, Gravity.BOTTOM,0,0);
		setOnDismissListener(new OnDismissListener()
		{ 
                 @Override 
                 public void onDismiss() 
                 { 
                 } 
    	}); 
		// Returning false leaves every touch to the normal handling.
		setTouchInterceptor(new View.OnTouchListener() 
		{ 
                @Override 
                public boolean onTouch(View v, MotionEvent event) 
                { 
                    return false; 
                } }); 
		
		// The field must hold focus before the keyboard is asked for.
		mEditTextContent.setFocusableInTouchMode(true);
		mEditTextContent.requestFocus();
		// Resetting to true makes the call below open the keyboard first.
		isShowSoft=true;
		popupInputMethodWindow();
	}

	
	
	private void initView()
	{
		viewPager=(ViewPager) view.findViewById(R.id.viewpager);
		biaoqingBtn=(ImageView) view.findViewById(R.id.chatting_biaoqing_btn);
		mEditTextContent = (EditText) view.findViewById(R.id.et_sendmessage);
		page_select=(LinearLayout) view.findViewById(R.id.page_select);
		sendBtn=(Button) view.findViewById(R.id.btn_send);
		page0=(ImageView) view.findViewById(R.id.page0_select);
		 page1=(ImageView) view.findViewById(R.id.page1_select);
		 page2=(ImageView) view.findViewById(R.id.page2_select);
		 
		 
		biaoqingBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		mEditTextContent.setOnClickListener(this);
		FoundCircleReplyPopupWindowUtil.init_biaoqing();
		
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1)
				{
					System.out.println("true");
					
				}
				else
				{
					System.out.println("false");
					hidePopInput();//隐藏软键盘
				}
			}
			
		});
	}
	
	
	
	private void popupInputMethodWindow() {
		// Posted with no delay onto mHandler's thread, so mHandler must not be null.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(isShowSoft)//显示键盘
				{
				
				isShowSoft=false;
				FoundCircleReplyPopupWindowUtil.Biaoqing_Gone();
				FoundCircleReplyPopupWindowUtil.ShowSoft();	
				}
				else{//显示表情

				isShowSoft=true;
				FoundCircleReplyPopupWindowUtil.HideSoft();		
				FoundCircleReplyPopupWindowUtil.Biaoqing_Visibility();
				FoundCircleReplyPopupWindowUtil.initViewPager();	
				}
			}
		}, 0);
	}
	
	
	private void hidePopInput() {
		// Runs after 100 ms and skips the call when the Activity has no focused view.
		mHandler.postDelayed(new  Runnable(){

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mCon.getSystemService (Context.INPUT_METHOD_SERVICE); 
				if (imm != null&&mCon.getCurrentFocus()!=null) {
				    imm.hideSoftInputFromWindow(mCon.getCurrentFocus().getWindowToken(), 0); 
				}				
			}
			
		}, 100);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case  R.id.btn_send:
			// Empty text is ignored and the window stays open.
			if (mEditTextContent.getText().toString().length() != 0) {
				hidePopInput();
				mEditTextContent.setHint("");
				// The network call runs off the calling thread and reads the field again; the text
				// is not cleared, so it is the same content.
				new Thread(){
					public void run() {
						System.out.println("dynId----------------"+dynId);
						System.out.println("mEditTextContent----------------"+mEditTextContent.getText().toString());
						System.out.println("parentId----------------"+parentId);
						System.out.println("commentParentId----------------"+commentParentId);
						String cid = FoundCircleHttpUtils.commentDynamicMsg(dynId,mEditTextContent.getText().toString(),parentId,commentParentId);
						// A null id from the server call counts as failure.
						if(cid == null)//表示失败
							mHandler.sendMessage(mHandler.obtainMessage(1012,"评论失败！"));
						else{
							Comment comment = new Comment();
							// The new comment is built locally from the stored user and the typed
							// text, not from a server reply.
							UserInfo userInfo = SharePreferenceUtil.getUser(mCon);
							comment.content = mEditTextContent.getText().toString();
							if(cid != null)
								comment.id = Long.parseLong(cid);
							comment.did = dynId+"";
							comment.uid = userInfo.getId()+"";
							comment.nickName = userInfo.getNickName();
							// A reply sends the parent and the new comment together so the
							// receiver has both.
							if(parentComment != null){
								comment.parentNickname = parentComment.nickName;
								comment.parentId = Long.parseLong(parentComment.uid);
								comment.commentParentId = parentComment.id;
								List<Comment> ll = new ArrayList<Comment>();
								ll.add(parentComment);
								ll.add(comment);
								mHandler.sendMessage(mHandler.obtainMessage(1006,ll));
							}
							else{
								comment.parentNickname = null;
								comment.parentId = dynId;
								// -2 marks a top-level comment, the value CustomTextView checks
								// before adding a reply prefix.
								comment.commentParentId = -2L;
								mHandler.sendMessage(mHandler.obtainMessage(1005,comment));
							}
						}						
					};
				}.start();
				// The window closes at once, without waiting for the background post.
				dismiss();				
				}
			break;
			case R.id.chatting_biaoqing_btn:
				// Each press switches between the keyboard and the expression panel.
				popupInputMethodWindow();
				break;
			case R.id.et_sendmessage:
				// Tapping the text field hides the expression panel.
				FoundCircleReplyPopupWindowUtil.Biaoqing_Gone();
				break;	
		}
	}
}
