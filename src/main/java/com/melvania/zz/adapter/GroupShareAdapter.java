/*
 * Builds each row of a group sharing feed from a list of GroupShareMessage objects, reusing
 * inflated rows through a ViewHolder kept as the row view's tag. getView goes through each
 * message's details to collect text and image URLs. It then shows either plain content or a link
 * card, depending on the message type, and flattens nested comments into one list. It also binds
 * click and long-click actions that open dialogs, popups and web pages or signal the caller's
 * Handler. The data list and Handler are shared with the caller: a successful delete removes the
 * message from that list on the handler's thread and then signals it, and a pending or failed send
 * disables the reply, praise and share buttons until isSuccess is 0.
 */
package com.melvania.zz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityCircle;
import com.melvania.zz.R;
import com.melvania.zz.baidu.GroupGeoCoder;
import com.melvania.zz.bean.CollectionBean_http;
import com.melvania.zz.bean.Comment;
import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.Praise;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.view.CircleImageView;
import com.melvania.zz.widget.CollapsibleTextView;
import com.melvania.zz.widget.CollectionDialog;
import com.melvania.zz.widget.CommentListView;
import com.melvania.zz.widget.CustomCollentionImageButton;
import com.melvania.zz.widget.CustomPraiseTextView;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.widget.FoundCircleReplyPopupWindow;
import com.melvania.zz.widget.FoundCircleSharePopupWindow;
import com.melvania.zz.widget.FriendSharepicGridView;
import com.melvania.zz.widget.ParseBiaoQingTextView;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuizhuiview.db.GroupShareMessageDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Context passed in must be an Activity, and a BaseActivity for the share button, because
 * click handlers cast it to those types.
 */
public class GroupShareAdapter extends BaseAdapter {
	String TAG = "GroupShareAdapter";        
    LayoutInflater inflater = null;         
    ImageLoader imageLoader = null; 
    DisplayImageOptions options = null;	
	List<GroupShareMessage> data;
	Context context;

	/**
	 * Read once in the constructor, so a later change of the stored user is not seen here; it
	 * drives the praise lookup, delete visibility and the delete request.
	 */
	private UserInfo userInfo;
	Handler handler;
	MainActivityCircle mCircle;
	public GroupShareAdapter(Context context,MainActivityCircle circle,List<GroupShareMessage> data,Handler handler) {                 
    	this.data = data; 
		this.context = context;
		this.inflater = LayoutInflater.from(context); 
		userInfo = SharePreferenceUtil.getUser(context);
		this.handler = handler;
		mCircle = circle;
	}


	
	/**
	 * A null list reports zero rows; getItem and getView do not check for null, so they are only
	 * reached when the count is positive.
	 */
	public int getCount() {
		return data==null?0:data.size();
	}

	
	public GroupShareMessage getItem(int position) {
		return  data.get(position);
	}

	
	/**
	 * The row id is just the position, so ids shift when a message is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created lazily by showPopup and reused on later calls; the reply button builds its own local
	 * FoundCircleReplyPopupWindow instead.
	 */
	PopupWindow popWindow;
	
		@Override                              
		public View getView(final int position, View convertView, ViewGroup parent) {  
			final GroupShareMessage msg = data.get(position);
			System.out.println(msg);
			// One listener per row for the avatar and nickname; msg.uid must be a decimal number
			// or Long.parseLong throws NumberFormatException.
			Browser2MyShareActivityListener browserListener = new Browser2MyShareActivityListener(context,Long.parseLong(msg.uid)); 			 
			// The image list and text buffer are rebuilt on every call, so nothing carries over
			// when a row view is recycled for another message.
			final List<String> imageList = new ArrayList<String>();
			final StringBuffer sb = new StringBuffer();
			 
			 sb.append("");
			 	final ViewHolder holder;
			 	// A new row is inflated and its child views looked up only once; recycled rows get
			 	// the same views back from the tag.
			 	if(convertView==null){
			 		holder = new ViewHolder();
			 		convertView = inflater.inflate(R.layout.friends_circle_items,null); 
			 		
			 		holder.friends_icon = (CircleImageView)convertView.findViewById(R.id.friends_icon);   
				 	holder.group_friend_nickname = (TextView)convertView.findViewById(R.id.group_friend_nickname); 	
				 	holder.group_friend_sharelink = (TextView)convertView.findViewById(R.id.group_friend_sharelink);
				 	holder.publish_time = (TextView)convertView.findViewById(R.id.publish_time);
				 	holder.deleteTextView = (TextView)convertView.findViewById(R.id.deleteTextView);
				 	holder.btn_zhuistore = (Button)convertView.findViewById(R.id.btn_zhuistore);
					holder.text_friend_massage=(CollapsibleTextView)convertView.findViewById(R.id.text_friend_massage);
					holder.friends_sharepic=(FriendSharepicGridView) convertView.findViewById(R.id.friends_sharepic);
					holder.localTv = (TextView)convertView.findViewById(R.id.localTv);
					 holder.ib_cement = (ImageButton)convertView.findViewById(R.id.ib_cement);
						holder.ib_share = (ImageButton) convertView.findViewById(R.id.ib_share);
						
						holder.ib_collention = (CustomCollentionImageButton) convertView.findViewById(R.id.ib_collention);
						
						holder.tv_praise = (CustomPraiseTextView) convertView.findViewById(R.id.tv_praise);
						
						holder.groupSharedCommentListView = (CommentListView)convertView.findViewById(R.id.groupSharedCommentListView);
						
						holder.linkImage = (ImageView)convertView.findViewById(R.id.linkImage);
						holder.linkContent = (ParseBiaoQingTextView)convertView.findViewById(R.id.linkContent);
						holder.shareLinkLayout = (RelativeLayout)convertView.findViewById(R.id.shareLinkLayout);
					
						holder.horizontalLine =convertView.findViewById(R.id.horizontalLine);
					
					holder.commentLayout =(LinearLayout)convertView.findViewById(R.id.commentLayout);
					
					holder.resendLayout = (LinearLayout)convertView.findViewById(R.id.resendLayout);
					holder.resend = (TextView)convertView.findViewById(R.id.resend);
			 		convertView.setTag(holder);
			 	}else{
			 		holder = (ViewHolder) convertView.getTag(); 
			 	}
			 
				
				// Clears the expand/collapse state left from the message this recycled view showed
				// before; any exception from reset is swallowed.
				try {
					if(holder.text_friend_massage!=null){
						holder.text_friend_massage.reset();
					}
				} catch (Exception e) {

				}
			 // Without a head image URL, a bundled drawable URI is shown instead, with the small
			 // default head as the placeholder.
			 if(msg.uheadImageUrl!=null){
					MyApplication.getIns().display(msg.uheadImageUrl, holder.friends_icon,R.drawable.icon_defaulthead_small);
			 }else{
					MyApplication.getIns().display("drawable://2130837942", holder.friends_icon,R.drawable.icon_defaulthead_small);
			 }
		     holder.group_friend_nickname.setText(msg.uname); 
		     holder.publish_time.setText(DateUtil.getFoundCircleTime(msg.share_time));
		     
		     if(msg.local!=null){
		    	 holder.localTv.setText(msg.local);
		    	 holder.localTv.setVisibility(View.VISIBLE);
		     }else{
		    	 holder.localTv.setVisibility(View.GONE);
		     }
		     /**
		      * 分享的正常信息
		      */
		     List<Details> detailList = msg.details_List;
		     // Content types 0 and 2 are appended to the text, type 1 adds an image URL, and other
		     // types are skipped. Example: details [0:"Hi", 1:"a.jpg", 2:" there"] give the text
		     // "Hi there" and one image.
		     if(detailList!=null){
		         for (Details detail : detailList) {
		     		if(detail.contentType == 0){
		     				sb.append(detail.content);
		      			
		     		}else if(detail.contentType == 1){
		     			 imageList.add(detail.content); 
		     			 
 		     		}else if(detail.contentType == 2){
 		     			sb.append(detail.content);
		     		}
		     	
		             }
		         }
		     // The text view is hidden when no text detail was found, so an image-only post shows
		     // no empty text line.
		     if(sb.toString().length()>0){
		    	 holder.text_friend_massage.setVisibility(LinearLayout.VISIBLE);
					holder.text_friend_massage.setDesc(sb.toString());
			 }else{
					holder.text_friend_massage.setVisibility(LinearLayout.GONE);
			 }
			 /**
			  * 分享连接信息:
			  * 分享留言内容，分享图片，分享标题，（分享来源）
			  */
			 if(msg.type==1 || msg.type==2 || msg.type==3){
				 
					holder.shareLinkLayout.setVisibility(RelativeLayout.VISIBLE);
					holder.text_friend_massage.setVisibility(LinearLayout.VISIBLE);
					if(msg.forwardMessage!=null&&msg.forwardMessage.length()>0){
						holder.text_friend_massage.setVisibility(LinearLayout.VISIBLE);
						holder.text_friend_massage.setDesc(msg.forwardMessage);
					}else{
						holder.text_friend_massage.setVisibility(LinearLayout.GONE);
					}
					if(msg.details_List!=null&&msg.details_List.size()>0){
						
						String titleDetail =  msg.details_List.get(0).title;
						if(titleDetail!=null&&titleDetail.length()>0){
							holder.linkContent.setVisibility(LinearLayout.VISIBLE);
							holder.linkContent.setText(titleDetail);
							sb.toString();
						}else{
							holder.linkContent.setVisibility(LinearLayout.GONE);
						}
						if(msg.details_List.get(0).content!=null){
							holder.shareLinkLayout.setTag(msg.details_List.get(0).content);
						}
				
						if(msg.details_List.get(0).image!=null){
							holder.linkImage.setVisibility(RelativeLayout.VISIBLE);
							MyApplication.getIns().display(msg.details_List.get(0).image, holder.linkImage,R.drawable.default_image);
						}else{
							holder.linkImage.setVisibility(RelativeLayout.GONE);
						}
						// The collection bean uses business type "3" and the first detail's id;
						// all three link views share it on long press.
						final CollectionBean_http beanLink = new CollectionBean_http(Long.parseLong(msg.uid), "3",msg.details_List.get(0).id);
						
						holder.shareLinkLayout.setOnLongClickListener(new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								CollectionDialog dialog = new CollectionDialog(context, beanLink,handler);
								dialog.show();

								// Returning true consumes the long press, so the link's click
								// listener does not also open the web page.
								return true;
							}
						});
						holder.linkContent.setOnLongClickListener(new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								CollectionDialog dialog = new CollectionDialog(context, beanLink,handler);
								dialog.show();

								return true;
							}
						});
						holder.linkImage.setOnLongClickListener(new OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								CollectionDialog dialog = new CollectionDialog(context, beanLink,handler);
								dialog.show();

								return true;
							}
						});
						
						// The source line is shown only when the link card has a detail to show;
						// with no details, every link view is hidden.
						holder.group_friend_sharelink.setVisibility(LinearLayout.VISIBLE);
					}else{
						holder.shareLinkLayout.setVisibility(RelativeLayout.GONE);
						holder.linkContent.setVisibility(LinearLayout.GONE);
						holder.linkImage.setVisibility(RelativeLayout.GONE);
						holder.group_friend_sharelink.setVisibility(LinearLayout.GONE);
					}
					
			 }else{				 		
						holder.shareLinkLayout.setVisibility(RelativeLayout.GONE);
						holder.linkContent.setVisibility(LinearLayout.GONE);
						holder.linkImage.setVisibility(RelativeLayout.GONE);
						holder.group_friend_sharelink.setVisibility(LinearLayout.GONE);
			 }
			
		     /**
		      * 分享图片信息
		      */
			if(!(msg.type==1) && imageList.size()>0){
				 holder.friends_sharepic.setNumColumns(imageList.size()>1?3:imageList.size());
				 holder.friends_sharepic.setVisibility(FriendSharepicGridView.VISIBLE);
                 GroupShareImageAdapter adapter=new GroupShareImageAdapter(context,handler,imageList,Long.parseLong(msg.uid));
                 holder.friends_sharepic.setAdapter(adapter);
		     }else{
		    	 holder.friends_sharepic.setVisibility(FriendSharepicGridView.GONE);
		     }
			// The long-press collect action on the text is bound only when the text view carries a
			// tag, and its text becomes the collected item with business type "0".
			if(holder.text_friend_massage.getTag()!=null){
				final CollectionBean_http bean = new CollectionBean_http(Long.parseLong(msg.uid), "0", holder.text_friend_massage.getTag().toString());
				holder.text_friend_massage.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						CollectionDialog dialog = new CollectionDialog(context, bean,handler);
						dialog.show();
						// Returns false, so the long press is not consumed and later handlers
						// still see it.
						return false;
					}
				});
			}
				/**
			      * 点赞请求信息
			      */
				Praise p = new Praise(userInfo.getNickName(), 
						new StringBuilder().append(userInfo.getId()).toString(), msg.id);
				// Looks for the current user's praise, matching uid against the user id as a
				// string, and copies its id into p so the praise button knows this user already
				// praised. Without a match, p keeps its constructed id.
				for (Praise pp : msg.Praise_List) {
					if (pp.uid.equals(new StringBuilder().append(
							userInfo.getId()).toString())) {
						p.id = pp.id;
						break;
					}
				}
				holder.ib_collention.setPraise(p);
				holder.ib_collention.setTextView(holder.tv_praise,msg.Praise_List);
				holder.tv_praise.setHandler(handler);
				 
				/**
				 * 店铺按钮设置
				 * */
				
				if(msg.ushopUrl!=null&&msg.showShop==1){
					holder.btn_zhuistore.setVisibility(Button.VISIBLE);
					if(msg.shopName!=null){
						holder.btn_zhuistore.setText(msg.shopName.substring(0,msg.shopName.length()>4?4:msg.shopName.length()));
					}
				}else{
					holder.btn_zhuistore.setVisibility(Button.GONE);
				}
				
				// The click opens the shop URL in WebViewActivity under the "url" extra; it is
				// bound even when the button is hidden.
				holder.btn_zhuistore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
				 		Bundle bundle = new Bundle();//创建Bundle对象
				 		bundle.putString("url", msg.ushopUrl);//装入我们要传递的参数
				 		intent.putExtras(bundle);
				 		intent.setClass(context, WebViewActivity.class);
				 		context.startActivity(intent);
					}
				});
				
				// Delete is offered only on the current user's own messages, comparing uid with
				// the user id turned into a string.
				if(msg.uid.equals(userInfo.getId()+"")){
					holder.deleteTextView.setVisibility(TextView.VISIBLE);
				}else{
					holder.deleteTextView.setVisibility(TextView.GONE);
					
				}
				holder.deleteTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						final DeleteDialog dialog = new DeleteDialog(context);
						dialog.setTitle("确定删除吗？");
						dialog.setMyListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// The delete runs off the main thread. A sent message (isSuccess
								// 0) is deleted on the server by its numeric id. A pending or
								// failed one is only removed from the local database by share time
								// and counts as success.
								new Thread(){
									public void run() {
										boolean b;
										if(msg.isSuccess==0){
											b = FoundCircleHttpUtils
													.deleteShareInfo(userInfo,							
															Long.parseLong(msg.id));
										}else{
											GroupShareMessageDBManager.getIns().deleteGroupShareMessage(context, msg.getshare_time());
											b = true;
										}
												
										if (b) {
											// The list removal and message 1000 are posted to the
											// handler, so the shared data list changes on the
											// handler's thread before the caller is told.
											handler.post(new Runnable() {
												public void run() {
													data.remove(msg);
													handler.sendEmptyMessage(1000);
												}
											});
										}
									};
								}.start();
								// The dialog closes right away, without waiting for the delete to
								// finish or fail.
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});
				
				// Taps on the card, title and image all open the first detail's content in a web
				// view; these listeners are bound on every row, even when the link card is hidden.
				holder.shareLinkLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FoundCircleHttpUtils.forward2WebView(context, msg.details_List.get(0).content);
					}
				});
				holder.linkContent.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FoundCircleHttpUtils.forward2WebView(context, msg.details_List.get(0).content);
					}
				});
				holder.linkImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FoundCircleHttpUtils.forward2WebView(context, msg.details_List.get(0).content);
					}
				});
				/**
				 * 此条微地迹下的全部评论信息
				 */
				List<Comment> commentList = msg.Comment_List;
				// Flattens the comment tree depth-first with vist, each comment followed by all
				// its replies. Example: A with replies B (which has reply C) and D gives A, B, C,
				// D.
				final List<Comment> cs = new ArrayList<Comment>();
				for (Comment c : commentList) {
					vist(c,cs);
					System.out.println(c.toString());
				}
				if(cs.size()>0){
					holder.groupSharedCommentListView.setVisibility(CommentListView.VISIBLE);
					GroupShareCommentAdapter commnetAdapter = new GroupShareCommentAdapter(context,handler,cs,msg.id,Long.parseLong(msg.uid));
					holder.groupSharedCommentListView.setAdapter(commnetAdapter);
				}else{
					holder.groupSharedCommentListView.setVisibility(CommentListView.GONE);
				}
				
				// A final copy of the row view that the reply popup is anchored to.
				final View refrence = convertView;
				
				holder.ib_cement.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Before the reply popup opens, message 555555 is sent to the caller with
						// position+2 as its object.
						handler.sendMessage(handler.obtainMessage(555555, position+2));
						
						FoundCircleReplyPopupWindow popWindow = new FoundCircleReplyPopupWindow((Activity)context,
								handler);
						popWindow.show(refrence, null, Long.parseLong(msg.id),
								Long.parseLong(msg.uid));
					}
				});
				holder.localTv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent intent = new Intent(context,
									GroupGeoCoder.class);
							Bundle uidbundle = new Bundle();
							uidbundle.putString("city", msg.local);
							intent.putExtras(uidbundle);		
							context.startActivity(intent);
					}
				});
				holder.ib_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						FoundCircleSharePopupWindow pop = new FoundCircleSharePopupWindow(
								(BaseActivity)context, msg);
						pop.setHandler(handler);
						pop.show();
					}
				});
				
				// The divider appears only when there are both praises and comments; the comment
				// area appears when there is either.
				if (msg.Praise_List.size() > 0 && cs.size()>0){
					holder.horizontalLine.setVisibility(View.VISIBLE);
				}else{
					holder.horizontalLine.setVisibility(View.GONE);
				}
					
				
				if(msg.Praise_List.size()>0 || cs.size()>0){
					holder.commentLayout.setVisibility(RelativeLayout.VISIBLE);
				}else{
					holder.commentLayout.setVisibility(RelativeLayout.GONE);
				}
				holder.friends_icon.setOnClickListener(browserListener);
				holder.group_friend_nickname.setOnClickListener(browserListener);
				// isSuccess 0 means sent and all actions are enabled, 1 shows a sending label, and
				// any other value shows a failed label. Those actions stay disabled in both cases.
				if(msg.isSuccess==0){
					holder.resendLayout.setVisibility(View.GONE);
					holder.ib_cement.setEnabled(true);
					holder.ib_collention.setEnabled(true);
					holder.ib_share.setEnabled(true);
				}else if(msg.isSuccess==1){
					holder.resendLayout.setVisibility(View.VISIBLE);
					holder.ib_cement.setEnabled(false);
						holder.ib_collention.setEnabled(false);
					holder.ib_share.setEnabled(false);
					holder.resend.setText("发送中...");
				}else{
					holder.resendLayout.setVisibility(View.VISIBLE);
					holder.ib_cement.setEnabled(false);
						holder.ib_collention.setEnabled(false);
					holder.ib_share.setEnabled(false);
					holder.resend.setText("发送失败，轻触以再次发送");
				}
				holder.resendLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Only a failed message (isSuccess 2) is resent, through
						// mCircle.addShareInfo with false; taps while it is still sending do
						// nothing.
						if(msg.isSuccess==2){
							mCircle.addShareInfo(msg, false);
						}
					}
				});
				return convertView; 
		}  
		/**
		 * 弹出软键盘	
		 */
		private void popupInputMethodWindow() {
			// Posted with zero delay, so it runs on the handler's next turn of its message loop.
			// toggleSoftInput shows the keyboard if hidden and hides it if shown.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 0);
		}

		InputMethodManager imm;
		
		/**
		 * Runs the collection request on a new thread. A Looper is prepared there so
		 * Toast.makeText can be called off the main thread, and the thread's Looper is quit at the
		 * end.
		 */
		public void CreateCollectionInfoList(final Long uid,final String venderId,final String businessType,final String Source) {
			new Thread() {
				public void run() {
					Looper.prepare();
					boolean deleteshare = MeDateHttpUtils.CreateCollectionInfoList(uid,
							venderId, businessType, Source);
					if (deleteshare) {
						Toast.makeText(context, "收藏成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "添加失败",
								Toast.LENGTH_SHORT).show();
					}
					Looper.myLooper().quit();
				}
			}.start();
		}
	
		/**
		 * A pre-order walk that adds the comment first, then each reply and its replies in turn.
		 * comment.list must not be null, and recursion depth equals reply nesting depth.
		 */
		public void vist(Comment comment,List<Comment> list){
			list.add(comment);
			if(!comment.list.isEmpty()){
				for (Comment c : comment.list) {
					vist(c,list);
				}
			}
		}

		/**
		 * Caches a row's child views so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		class ViewHolder{
			LinearLayout resendLayout;
			TextView resend;
			LinearLayout commentLayout;
			View horizontalLine;
			        CircleImageView friends_icon;   
				 	TextView group_friend_nickname; 	
				 	TextView group_friend_sharelink;
				 	TextView publish_time;
				 	Button btn_zhuistore;
					CollapsibleTextView text_friend_massage;
					FriendSharepicGridView friends_sharepic;
					TextView deleteTextView;
					TextView localTv;
					
					ParseBiaoQingTextView linkContent;
					ImageView linkImage;
					RelativeLayout shareLinkLayout;		
					
					 ImageButton ib_cement;

					ImageButton ib_share;
					
					CustomCollentionImageButton ib_collention;
					
					CustomPraiseTextView tv_praise;
					
					CommentListView groupSharedCommentListView;
								
		}
		
		/**
		 * The popup is built once, full width, 100 pixels tall and focusable, then reused. Each
		 * call reapplies the options and shows it at the bottom of the parent's window.
		 */
		private void showPopup(View parent) {
        	   
			if (popWindow == null) {
			    LayoutInflater mLayoutInflater = (LayoutInflater)context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View view = mLayoutInflater.inflate(R.layout.found_circle_reply_popup,null);
	            popWindow = new PopupWindow(view,LayoutParams.FILL_PARENT,100,true);
			} 
			
		    popWindow.setFocusable(true);  
		    popWindow.setOutsideTouchable(false);  
		    popWindow.setBackgroundDrawable(new BitmapDrawable());  
		    popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		    popWindow.showAtLocation(parent,Gravity.BOTTOM,  0, 0);
		    popWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					
				}
			});
		    
		    // Returning false means the interceptor never consumes a touch, so the popup handles
		    // touches as usual.
		    popWindow.setTouchInterceptor(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return false;
				}
			});
		    
		    
	}
		
	/**
	 * Opens the share page of the user whose uid was given at construction; getView creates one
	 * per row for the avatar and nickname.
	 */
	private class Browser2MyShareActivityListener implements OnClickListener{
		private Context context;
		private long uid;
		public Browser2MyShareActivityListener(Context context,long uid){
			this.context = context;
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			FoundCircleHttpUtils.browser2MyShareActivity(context,uid);
		}
		
	}
}
