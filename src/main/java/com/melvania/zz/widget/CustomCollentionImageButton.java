/*
 * Like button for a feed item that keeps its icon and a linked CustomPraiseTextView in step with
 * the server. setPraise supplies the user's Praise and its id, and setTextView attaches the list
 * view and picks the icon from its isLiked flag. onClick either cancels or adds the praise on a
 * background thread and updates the list and icon at once. isDone blocks a new request while one
 * is still running.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.bean.Praise;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.HttpConnection;

import java.util.List;

/**
 * 点赞按钮
 * 
 *
 */
public class CustomCollentionImageButton extends ImageButton implements View.OnClickListener{

	private CustomPraiseTextView textView;
	private Context context;
	private Long id;
	/**
	 * A request thread sets this false while it runs; a click in that time shows a warning instead
	 * of starting another request.
	 */
	private boolean isDone = true;
	private Praise praise;
	public CustomCollentionImageButton(Context context) {
		super(context);
		this.context = context;
		setOnClickListener(this);
		setBackgroundResource(R.drawable.icon_like);
	}
	
	public CustomCollentionImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnClickListener(this);
	}
	
	public CustomPraiseTextView getTextView() {
		return textView;
	}

	public void setTextView(CustomPraiseTextView textView,List<Praise> list) {
		this.textView = textView;
		this.textView.resetView();
		textView.setList(list, praise);
		if (textView.isLiked == true) {
			setBackgroundResource(R.drawable.icon_liked);
		}else {
			setBackgroundResource(R.drawable.icon_like);
		}
	}
	
	public Praise getPraise() {
		return praise;
	}

	public void setPraise(Praise praise) {
		// Without an id the praise cannot be cancelled until a like request returns one.
		if (praise.id!=null) {
			id = Long.parseLong(praise.id);
		}
		this.praise = praise;
	}




	@Override
	public void onClick(View arg0) {
		if (HttpConnection.checkNet(context)) {
			if (textView.isLiked) {
				if (textView!= null) {
					if (isDone && id!=null) {
						new Thread(){
							public void run() {
								isDone = false;
								FoundCircleHttpUtils.cancelPraiseDynamicMsg(id);
								isDone = true;
							};
						}.start();
						// The list and icon change immediately, before the server call finishes.
						textView.removePraise(praise);
						textView.isLiked = false;
						setBackgroundResource(R.drawable.icon_like);
					} else {
						Toast.makeText(context, "操作频繁，服务器拒绝响应此次操作！", 2000).show();
					}
				}
			} else {
				if (isDone) {
					new Thread() {
						public void run() {
							isDone = false;
							// The returned id is stored so a later click can cancel this praise.
							id = FoundCircleHttpUtils.praiseDynamicMsg(Long.parseLong(praise.did));
							praise.id = ""+String.valueOf(id);
							isDone = true;
						};
					}.start();
					setBackgroundResource(R.drawable.icon_liked);
					if (textView!=null) {
						textView.isLiked = true;
						textView.addPraise(praise);
					}
				} else {
					Toast.makeText(context, "操作频繁，服务器拒绝响应此次操作！", 2000).show();
				}
			}
		}else {
			Toast.makeText(context, "网络不通...", 2000).show();
		}
		
	}
	
}
