/*
 * Feeds a chat ListView from the caller's list of InfoMassage: each row takes the left layout for
 * received messages or the right one for sent ones, shows one content widget chosen by the send
 * type, and for sent messages shows a status badge. Tapping a failed badge retries through resend,
 * or, for an image not yet uploaded, through sendImg, whose background upload reports to mHandler,
 * which then calls resend or marks the message failed. Status changes are written through
 * ChatDBManager, keyed by the message time, and announced with a broadcast from update(long).
 * Drawing a received, unread, non-voice message starts a thread that marks it read and sends an
 * XMPP receipt.
 */
package com.melvania.zz.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.bean.ChatLocaction;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.DensityUtil;
import com.melvania.zz.util.StringUtil;
import com.melvania.zz.widget.BaiDuLocationView;
import com.melvania.zz.widget.BigParseBiaoQingTextView;
import com.melvania.zz.widget.CardView;
import com.melvania.zz.widget.ChatImageView;
import com.melvania.zz.widget.CollectionView;
import com.melvania.zz.widget.NewFriendView;
import com.melvania.zz.widget.VoiceView;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;

@SuppressLint("SimpleDateFormat")
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * The owning screen: used to inflate rows, read the current user, start activities, send
	 * broadcasts and receive long-press callbacks.
	 */
	public	ChatActivity ctx;
	/**
	 * The caller's list itself is kept, not a copy, so update(InfoMassage) and sendImg add to the
	 * caller's list as well.
	 */
	private List<InfoMassage> coll;
	private LayoutInflater mInflater;
	private static final int REFRESH_DATA_FINISH = 2000;
	/**
	 * Left null by the two-argument constructor; whatever is held here is passed to every voice
	 * row's init.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Formats row times as month, day, hour and minute with no year.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Holds only the time text of the row drawn most recently; it is overwritten on every getView
	 * call.
	 */
	private String last_time;

	@SuppressLint("SimpleDateFormat") 
	public ChatMsgViewAdapter(ChatActivity context, MediaPlayer mMediaPlayer, List<InfoMassage> list) {
		ctx = context;
		coll = list;
		this.mMediaPlayer = mMediaPlayer;
		mInflater = LayoutInflater.from(context);
		sdf=new SimpleDateFormat("MM月dd日  HH:mm");
	}

	@SuppressLint("SimpleDateFormat") 
	public ChatMsgViewAdapter(ChatActivity context, List<InfoMassage> list) {
		ctx = context;
		coll = list;
		mInflater = LayoutInflater.from(context);
		sdf=new SimpleDateFormat("MM月dd日  HH:mm");
	}

	/**
	 * Replaces the list reference rather than copying into it, then redraws.
	 */
	public void updateListView(List<InfoMassage> list) {
		coll = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends one message and redraws, creating the list first if it is null.
	 */
	public void update(InfoMassage msg){
		if(coll==null)
			coll=new ArrayList<InfoMassage>();
		coll.add(msg);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView recycles a row only into positions of the same type, so a received row never gets
	 * the sent layout; the returned values must stay within 0 to getViewTypeCount()-1.
	 */
	public int getItemViewType(int position) {
		InfoMassage entity = coll.get(position);

		return entity.getIsComMeg() ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final InfoMassage entity = coll.get(position);
		final boolean isComMsg = entity.getIsComMeg();
		int sendType=entity.getSendType();
		ViewHolder viewHolder;
		
		// A new row is inflated only when no recycled one is given; a recycled row reuses its
		// cached ViewHolder, so every visibility set below must be set again on each bind.
		if (convertView == null) {
			if (isComMsg)
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			else
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_userhead = (RoundImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.msg_state_tips = (TextView) convertView
					.findViewById(R.id.msg_state_tips);
				viewHolder.send_bar = (ProgressBar) convertView
					.findViewById(R.id.send_bar);
			viewHolder.layout_txt = (LinearLayout) convertView
					.findViewById(R.id.layout_txt);
			viewHolder.tv_chatcontent = (BigParseBiaoQingTextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.iview_img = (ChatImageView) convertView
					.findViewById(R.id.iview_img);
			viewHolder.rLayout_location = (BaiDuLocationView)convertView
					.findViewById(R.id.rLayout_location);
			viewHolder.layout_voice=(VoiceView) convertView.findViewById(R.id.layout_voice);
			viewHolder.layout_mycollect=(CollectionView)convertView.findViewById(R.id.layout_mycollect);
			viewHolder.layout_visiting=(CardView)convertView.findViewById(R.id.layout_visiting);
			viewHolder.friendView=(NewFriendView) convertView.findViewById(R.id.newFriend_View);
			viewHolder.msgiofo=(RelativeLayout) convertView.findViewById(R.id.msginfo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isComMsg) {
			if (!TextUtils.isEmpty(entity.getHeadImageUrl()))
				MyApplication.getIns().display(entity.getHeadImageUrl(),
						viewHolder.iv_userhead,R.drawable.icon_defaulthead_small);
		} else {
			// Sent rows always show the current user's head image, whatever the message holds.
			UserInfo user=ctx.getMyUser();
			if(!TextUtils.isEmpty(user.getHeadImageUrl()))
			MyApplication.getIns().display(user.getHeadImageUrl(),
					viewHolder.iv_userhead,R.drawable.icon_defaulthead_small);
		}
		last_time=sdf.format(entity.getTime());
		viewHolder.tvSendTime.setText(last_time);
		if(isComMsg)
			viewHolder.tvSendTime.setText(last_time+(entity.getDistanse()==-1?"":("  "+entity.getDistanse()+"km")));
		String content = entity.getMassageContent();
		// Status applies only to own messages: per the comments, 0 is sent, 1 is sending and 2 is
		// failed; any other value leaves the badge and progress bar as the recycled row had them.
		if (!isComMsg) {
			// 判断消息状态
			if (entity.getIsSendSuccess() == 0) {// 成功 已读，送达
				viewHolder.send_bar.setVisibility(View.GONE);
				viewHolder.msg_state_tips.setVisibility(View.VISIBLE);
				viewHolder.msg_state_tips.setWidth(DensityUtil.dip2px(ctx, 100));
				viewHolder.msg_state_tips.setHeight(DensityUtil.dip2px(ctx, 24));
				// Within the sent state, getIsHaveRead 1 shows "送达" (delivered) and 0 shows "已读"
				// (read); the badge is fixed at 100 by 24 dp.
				if (entity.getIsHaveRead() == 1) {// 送达
					viewHolder.msg_state_tips.setText("送达");
					viewHolder.msg_state_tips
							.setBackgroundResource(R.drawable.bg_songda);
				} else if (entity.getIsHaveRead() == 0) {// 已读
					viewHolder.msg_state_tips.setText("已读");
					viewHolder.msg_state_tips
							.setBackgroundResource(R.drawable.bg_yidu);
				}

			} else if (entity.getIsSendSuccess() == 1) {// 发送中
				viewHolder.msg_state_tips.setVisibility(View.GONE);
				viewHolder.send_bar.setVisibility(View.VISIBLE);

			} else if (entity.getIsSendSuccess() == 2) {// 发送失败
				viewHolder.msg_state_tips.setVisibility(View.VISIBLE);
				// A failed message shows only the failure background, with no text.
				viewHolder.msg_state_tips.setText("");
				viewHolder.msg_state_tips
						.setBackgroundResource(R.drawable.chat_wchg);
				viewHolder.send_bar.setVisibility(View.GONE);

			}
		}
		// Type 7 is a new-friend notice without a time; if its content contains "我通过了你的" it is
		// switched to type 1 and drawn as ordinary text with the avatar, otherwise the avatar is
		// hidden and NewFriendView shows the content.
		if(sendType==7){// 新朋友
			//初始化控件
			viewHolder.friendView.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setVisibility(View.GONE);
			if(entity.getSendType()==7&&entity.getMassageContent().contains("我通过了你的")){
				sendType=1;
				viewHolder.friendView.setVisibility(View.GONE);
				viewHolder.iv_userhead.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_userhead.setVisibility(View.GONE);
				viewHolder.friendView.setVisibility(View.VISIBLE);
				viewHolder.friendView.setUserName(entity.getMassageContent());//装入数据
			}
		}else{
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.iv_userhead.setVisibility(View.VISIBLE);
			if(viewHolder.friendView!=null)
				viewHolder.friendView.setVisibility(View.GONE);
		}
		// Each case shows exactly one content view and hides the rest, undoing whatever a recycled
		// row showed; a type outside 1 to 7 changes none of them. The long-press flag is true
		// (delete only) for location, card and not-yet-sent images.
		switch (sendType) {
		case 1:// 文字的情况
			viewHolder.layout_txt.setVisibility(View.VISIBLE);
			viewHolder.iview_img.setVisibility(View.GONE);
			viewHolder.layout_voice.setVisibility(View.GONE);
			viewHolder.layout_mycollect.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.GONE);
			viewHolder.rLayout_location.setVisibility(View.GONE);
			viewHolder.tv_chatcontent.setText(content);
			viewHolder.tv_chatcontent.setOnLongClickListener(new MyLongListener(ctx, entity,false));
			break;
		case 2:// 图片的情况
			viewHolder.iview_img.setVisibility(View.VISIBLE);
			viewHolder.layout_txt.setVisibility(View.GONE);
			viewHolder.layout_voice.setVisibility(View.GONE);
			viewHolder.layout_mycollect.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.GONE);
			viewHolder.rLayout_location.setVisibility(View.GONE);
			viewHolder.iview_img.setUrl(content, isComMsg);
			// Only an image whose status is 0 (sent) gets the full long-press menu; a sending or
			// failed one may only be deleted.
			viewHolder.iview_img.setOnLongClickListener(new MyLongListener(ctx,entity, (entity.getIsSendSuccess()==0?false:true)));
			break;
		case 3:// 语音
			viewHolder.layout_voice.setVisibility(View.VISIBLE);
			viewHolder.iview_img.setVisibility(View.GONE);
			viewHolder.layout_txt.setVisibility(View.GONE);
			viewHolder.rLayout_location.setVisibility(View.GONE);
			viewHolder.layout_mycollect.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.GONE);
			viewHolder.layout_voice.setVoice(content);
			viewHolder.layout_voice.init(mMediaPlayer, entity, isComMsg);
			viewHolder.layout_voice.setOnLongClickListener(new MyLongListener(ctx, entity,false));
			break;
		case 4:// 位置
			viewHolder.rLayout_location.setVisibility(View.VISIBLE);
			viewHolder.iview_img.setVisibility(View.GONE);
			viewHolder.layout_voice.setVisibility(View.GONE);
			viewHolder.layout_txt.setVisibility(View.GONE);
			viewHolder.layout_mycollect.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.GONE);
			viewHolder.rLayout_location.setLocation(content, isComMsg);
            viewHolder.rLayout_location.setOnLongClickListener(new MyLongListener(ctx,entity,true));
			break;
		case 5:// 分享
			viewHolder.layout_mycollect.setVisibility(View.VISIBLE);
			viewHolder.layout_voice.setVisibility(View.GONE);
			viewHolder.iview_img.setVisibility(View.GONE);
			viewHolder.layout_txt.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.GONE);
			viewHolder.rLayout_location.setVisibility(View.GONE);
			viewHolder.layout_mycollect.setShareNews(content, isComMsg);
			viewHolder.layout_mycollect.setOnLongClickListener(new MyLongListener(ctx,entity, false));
			break;
		case 6:// 名片
			viewHolder.layout_mycollect.setVisibility(View.GONE);
			viewHolder.layout_voice.setVisibility(View.GONE);
			viewHolder.iview_img.setVisibility(View.GONE);
			viewHolder.layout_txt.setVisibility(View.GONE);
			viewHolder.rLayout_location.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.VISIBLE);
			viewHolder.layout_visiting.setCard(content,isComMsg,entity.getGroupId());
			viewHolder.layout_visiting.setOnLongClickListener(new MyLongListener(ctx,entity,true));
			break;
		case 7:
             //装入数据
			viewHolder.layout_txt.setVisibility(View.GONE);
			viewHolder.iview_img.setVisibility(View.GONE);
			viewHolder.layout_voice.setVisibility(View.GONE);
			viewHolder.layout_mycollect.setVisibility(View.GONE);
			viewHolder.layout_visiting.setVisibility(View.GONE);
			viewHolder.rLayout_location.setVisibility(View.GONE);
			if(viewHolder.friendView!=null)
			viewHolder.friendView.setUserName(content);
			break;
		}
		// The profile screen gets the other party's id for a received message and the current
		// user's id for a sent one.
		viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                    	  Intent intent=new Intent(ctx,FriendItemActivity.class);//个人信息页面用Activity展示
                  		  Bundle bundle=new Bundle();
                  		  bundle.putString("uid",  (isComMsg? entity.getOtherId(): ctx.getMyUser().getId())+"");
                  		  intent.putExtras(bundle);
                  		  ctx.startActivity(intent);
					}
				});
		// The listener is set on every bind but acts only when the status is 2; the status is set
		// to 1 and the list redrawn first so the spinner shows while the resend runs.
		if(viewHolder.msg_state_tips!=null)
		viewHolder.msg_state_tips.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                    	  //这里重新发送消息失败的文件
                    	  if(entity.getIsSendSuccess()==2){//2表示该文件是失败的
                    		  //1.改变状态成发送中，重新绘制界面
                    		  entity.setIsSendSuccess(1);
                    		  notifyDataSetChanged();
                    		  //2.把文件重新发送到服务器，不需要做其他的
                    		  //对失败的文字，语音，位置，分享，名片，直接重发
                    		  //对失败的图片，重新发送
                    		  if(entity.getSendType()==1||
                    			 entity.getSendType()==4||
                    			 entity.getSendType()==5||
                    			 entity.getSendType()==3||
                    			 entity.getSendType()==6){
                    			resend(entity);
                    	    }else if(entity.getSendType()==2){
                    	    	// Image content that starts with "http" is already uploaded and is
                    	    	// resent as is; anything else is treated as a local file and goes
                    	    	// through sendImg.
                    	    	if(entity.getMassageContent().startsWith("http"))
                    	    		resend(entity);//已经上传成功，直接发
                    	    	else
                    	    		sendImg(entity);//重新上传并发送
                    	    }
                    	  }
					}
				});
		
		// Only received messages whose read flag is 1 and that are not voice (type 3) trigger the
		// receipt.
		if(entity.getIsComMeg()&&entity.getIsHaveRead()==1&&entity.getSendType()!=3){
			new Thread(){
				public void run() {
					// The database row is found by the message time, which serves as its key
					// throughout this adapter.
					ChatDBManager.getInstance(ctx,false).updateMessageStatus(entity.getTime()); //转已读
                    entity.setIsHaveRead(0);	
                    Chat chat=MyApplication.getChat(entity.getOtherId()); //发送已读回执
                	// The receipt carries no body; the other party is addressed as its id at the
                	// XMPP host, and the packet id is the original message time.
                	org.jivesoftware.smack.packet.Message message=new org.jivesoftware.smack.packet.Message(entity.getOtherId() + "@"+ XmppUtils.SERVER_HOST, org.jivesoftware.smack.packet.Message.Type.chat);
                    message.setPacketID(""+entity.getTime());
                    try {
						chat.sendMessage(message);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		return convertView;
	}
	
	/**
	 * Sends the message again over XMPP, prefixing the body with a marker for image (2), sound (3)
	 * or map (4); other types go out as plain content. The packet id is the current time, and the
	 * device location is attached as longitude and latitude properties.
	 */
	public void resend(final InfoMassage entity){
		 try{
        	 org.jivesoftware.smack.packet.Message message=new org.jivesoftware.smack.packet.Message(entity.getOtherId() + "@"+ XmppUtils.SERVER_HOST, org.jivesoftware.smack.packet.Message.Type.chat);
        	 String sendmsg="";
        	 switch(entity.getSendType()){
        	 case 2:
        		 sendmsg="clzz@-image:";
        		 break;
        	 case 3:
        		 sendmsg="clzz@-sound:";
        		 break;
        	 case 4:
        		 sendmsg="clzz@-map:";
        		 break;
        	 }
        	 message.setBody(sendmsg+entity.getMassageContent());
        	 long currentTimeMillis = System.currentTimeMillis();
        	 message.setPacketID(currentTimeMillis+"");
        	 ChatLocaction cl=StringUtil.getChatLocation(ctx);
             message.setProperty("longitude",cl.getLongitude());//设置属性
             message.setProperty("latitude",cl.getLatitude());
        	 Chat newchat = MyApplication.getChat(entity.getOtherId());
        	 newchat.sendMessage(message);
        	 //1.设置状态
        	 entity.setIsSendSuccess(0);entity.setIsHaveRead(1);//发送成功，送达
        	 //2.更改到数据库中
        	 long time=entity.getTime();
        	 // The old time is saved first because the database row is still keyed by it;
        	 // modifyTime then moves the row to the new send time.
        	 entity.setTime(currentTimeMillis);
    		 ChatDBManager.getInstance(ctx,false).modifyTime(0, time, entity.getTime());//发送成功
    		 update(entity.getOtherId());
    		 this.notifyDataSetChanged();
         } catch (Exception e) {//更改类型
        	entity.setIsSendSuccess(2);
        	this.notifyDataSetChanged();
        	int state= ChatDBManager.getInstance(ctx,false).modifyByTime(2, entity.getTime());//2表示发送失败
        	if(state>0)  
        		update(entity.getOtherId());//只有状态发生了改变，我们才转发                                 
        	
   		    e.printStackTrace();
   		    Toast.makeText(ctx, "没有连网", Toast.LENGTH_SHORT).show();
         }
	}
	
	/**
	 * Broadcasts "msg_userinfo_in" with the contact id so that listening screens can refresh that
	 * conversation; this overloads update(InfoMassage), which instead appends to the list.
	 */
	public void update(long uid)
	{
		Intent intent = new Intent();
		intent.setAction("msg_userinfo_in");
		intent.putExtra("chat_uid", uid);
		ctx.sendBroadcast(intent);
	}
	/**
	 * Broadcasts "myui_refush" with is_refush set to true.
	 */
	public void upDateMain(){
		Intent intent = new Intent();
		intent.setAction("myui_refush");
		intent.putExtra("is_refush", true);
		ctx.sendBroadcast(intent);
	}
	/**
	 * Caches each row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder {
		public RoundImageView iv_userhead;
		public TextView tvSendTime;
		public BigParseBiaoQingTextView tv_chatcontent;
		public TextView msg_state_tips;
		public ProgressBar send_bar;
		public LinearLayout layout_txt;
		public ChatImageView iview_img;
		public BaiDuLocationView rLayout_location;
		public VoiceView layout_voice;
		public CollectionView layout_mycollect;
		public CardView layout_visiting;
		public NewFriendView friendView;
		public RelativeLayout msgiofo;
	}
	/**
	 * Sends a long press to the screen's OnLongItem, or to OnLongDelete when only deletion is
	 * allowed; returning true consumes the press, so no click follows it.
	 */
	public class MyLongListener implements View.OnLongClickListener{

		private InfoMassage msg;
		private ChatActivity context;
		private boolean isOnlyDelete;
		
		public MyLongListener(ChatActivity context,InfoMassage msg,boolean isOnlyDelete) {
			this.context=context;
			this.isOnlyDelete=isOnlyDelete;
			this.msg=msg;
		}

		@Override
		public boolean onLongClick(View v) {
			if(!isOnlyDelete)
			context.OnLongItem(msg);
			else
			context.OnLongDelete(msg);
			return true;
		}
		
	}
	/**
	 * 图片发送
	 * 1.上传到服务器，2.发送地址到对方
	 */
	public void sendImg(final InfoMassage info){
		// contains uses equals, so a retried message already in the list is not added a second
		// time.
		if(!coll.contains(info))
			coll.add(info);
    	notifyDataSetChanged();
		
    	// The upload runs off the main thread; a result starting with "http" counts as success and
    	// replaces the local path with the URL, and both outcomes go to mHandler so that views are
    	// touched only on its thread.
    	new Thread(){
			public void run() {
				String result=FoundCircleHttpUtils.uploadImg(ctx,info.getMassageContent());
				if (result != null&&result.startsWith("http")) {//上传成功
					info.setMassageContent(result);
					mHandler.sendMessage(mHandler.obtainMessage(0,info));
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(1,info));
				}
			};
		}.start();

	}
	
	/**
	 * Runs on the looper of the thread that built the adapter: what 0 resends the uploaded image,
	 * what 1 marks it failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
    	
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case 0://上传成功，重发即可
				resend((InfoMassage)msg.obj);
				break;
			case 1://上传错误
				InfoMassage msgInfo=(InfoMassage)msg.obj;
				Toast.makeText(ctx, "上传出错", 2000).show();
				msgInfo.setIsSendSuccess(2);
				notifyDataSetChanged();
				// As in resend, the contact list is told only when the database row actually
				// changed.
				int state = ChatDBManager.getInstance(ctx,false).modifyByTime(2, msgInfo.getTime());
				if (state > 0)
					update(msgInfo.getOtherId());//告诉联系人列表，改变状态
				break;
			}	
    	};
    };
	
	/**
	 * Values returned by getItemViewType; they must stay 0 and 1 to match the view type count of
	 * 2.
	 */
	public interface IMsgViewType{
		int IMVT_COM_MSG = 0;//他人消息
		int IMVT_TO_MSG  = 1;//己方消息
	}

}
