/*
 * Binds the conversation list: each InfoMassage row shows a name, a one-line preview of the last
 * message, a time and an unread badge. The row's type picks the name source and, on tap, the
 * screen to open (1 ChatActivity, 2 ChatGroupActivity, 3 MultiGuildMsgActivity, 4
 * SayHelloItemActivity), while sendType picks the preview label. Tapping types 3 and 4 also
 * updates their stored messages through ChatDBManager on a background thread, and a long press
 * offers deletion through a dialog. Both of these then call updateMainUI, which announces the
 * change with a "myui_refush" broadcast rather than editing this list. updateListView swaps in a
 * new list and redraws.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvania.zz.R;
import com.melvania.zz.baidu.BaiduData;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.bean.ShareNewsChatBean;
import com.melvania.zz.bean.UnionCard;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UserSms;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.StringUtil;
import com.melvania.zz.view.CircleImageView;
import com.melvania.zz.widget.BigParseBiaoQingTextView;
import com.melvania.zz.widget.BuildCollectionDialog;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuichatactivity.ChatGroupActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildMsgActivity;
import com.melvania.zz.zhuichatactivity.SayHelloItemActivity;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter{

	/**
	 * Row times show month, day, hour and minute with Chinese unit characters and no year; one
	 * shared SimpleDateFormat is used only from getView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  HH:mm");
	
	private LayoutInflater inflater;
	private List<InfoMassage> list;
	private Context context;
	
	
	public ChatMessageAdapter(Context context , List<InfoMassage> list){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list reference, not its contents, so later getView, getCount and long-press
	 * lookups all read the new list.
	 */
	public void updateListView( List<InfoMassage> sns){
		this.list =sns;
		notifyDataSetChanged();
	}
	@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
		
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.list_chat_message, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.tips = (TextView) convertView.findViewById(R.id.tips);
				viewHolder.tview_msg = (BigParseBiaoQingTextView) convertView.findViewById(R.id.tview_msg);
				viewHolder.tview_time = (TextView) convertView.findViewById(R.id.tview_time);
				viewHolder.head = (CircleImageView) convertView.findViewById(R.id.head);
				viewHolder.head = (CircleImageView) convertView.findViewById(R.id.head);
				viewHolder.line_view = (LinearLayout) convertView.findViewById(R.id.line_view);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The divider shows only on the last row and only when there are more than six rows,
			// e.g. with 7 rows only position 6 gets it; every branch sets visibility because rows
			// are recycled.
			if(getCount()>6){
				if(position ==getCount()-1){
					viewHolder.line_view.setVisibility(View.VISIBLE);
				}else{
					viewHolder.line_view.setVisibility(View.GONE);
				}
			}else{
				viewHolder.line_view.setVisibility(View.GONE);				
			}
			final InfoMassage mes = list.get(position);
			// switch(sendType) below unboxes this Integer, so a null sendType throws
			// NullPointerException there.
			Integer sendType =  mes.getSendType();
			if(mes!=null){
				if(mes.getType()==1){
					// One-to-one rows prefer the remark over the nickname whenever a remark
					// exists.
					viewHolder.name.setText(mes.getRemark() == null?mes.getUserNickName():mes.getRemark());
				}else if(mes.getType()==2){
					// Group names are read from shared preferences by group id.
					viewHolder.name.setText(SharePreferenceUtil.getGroupChat(context, mes.getGroupId()));
				}else if(mes.getType()==3){
					viewHolder.name.setText(mes.getUserNickName());
				}else if(mes.getType()==4){
					viewHolder.name.setText(mes.getUserNickName());
				}
				MyApplication.getIns().display(mes.getHeadImageUrl(),
						viewHolder.head,R.drawable.icon_defaulthead_small);
				// sendType picks the preview: 1 text (decoded further for types 3 and 4), 2
				// picture, 3 voice, 4 location, 5 link, 6 group card; any other value shows the
				// raw content.
				switch(sendType){
				case 1:
					
					// Type 3 content is JSON for a MatterMsg whose msgType picks the label: 5
					// image-text plus its title, 2 picture, 3 voice, 4 video, otherwise the
					// content passed through StringUtil.Html2Text.
					if(mes.getType()==3){
						Gson gson = new Gson();
						MatterMsg msg =gson.fromJson(mes.getMassageContent(), MatterMsg.class);
						if(msg!=null){

							int   qunMsgType = msg.getMsgType();							
							String showTxt = "";
							String content = msg.getContent();
							// Content equal to the literal string "null" leaves the preview empty;
							// a real null still goes through the switch.
							if(content==null||!content.equals("null")){
								switch(qunMsgType){
								case 5:
									showTxt = "[图文] " + msg.getTitle();
									break;
								case 2:
									showTxt = "[图片]";
									break;
								case 3:
									showTxt = "[语音]";
									break;
								case 4:
									showTxt = "[视频]";
									break;
								default:
									showTxt = StringUtil.Html2Text(content);
									break;
								}
							}
							viewHolder.tview_msg.setText(showTxt);
						}
					}else if(mes.getType()==4){
						Gson gson = new Gson();
						// Type 4 content is JSON for a UserSms, whose content is shown after a
						// people-nearby label.
						UserSms msg = gson.fromJson(mes.getMassageContent(), UserSms.class);
							
							viewHolder.tview_msg.setText("[附近的人]   "+msg.getContent());
					}else{
						viewHolder.tview_msg.setText(mes.getMassageContent());
					}
					break;
				case 2:
					viewHolder.tview_msg.setText("[图片] ");
					break;
				case 3:
					viewHolder.tview_msg.setText("[语音] ");
					break;
				case 4:
					String str = new BaiduData(mes.getMassageContent()).getCurrentAddress();
					// Addresses over 10 characters are cut to the first 3 and last 7 around "...",
					// e.g. a 15-character address keeps indexes 0–2 and 8–14, giving 13
					// characters.
					if(str.length()>10){
						String begin = str.substring(0,3);	
						String end = str.substring(str.length()-7);	
						str = begin+"..."+end;
					}
					viewHolder.tview_msg.setText("[位置]   "+str);
					break;
				case 5:
					ShareNewsChatBean sn = ShareNewsChatBean.getShareNews(mes.getMassageContent()); 
					viewHolder.tview_msg.setText("[链接]   "+sn.getContent());
					break;
				case 6:
					System.out.println(mes);
					UnionCard card = new UnionCard(mes.getMassageContent());
					System.out.println(mes.getMassageContent());
					System.out.println(card);
					viewHolder.tview_msg.setText("[群名片]   "+card.getName());
					break;
				default:
					viewHolder.tview_msg.setText(mes.getMassageContent());
					break;
				}
				
				// getTime() is taken as epoch milliseconds by new Date.
				viewHolder.tview_time.setText(sdf.format(new Date(mes.getTime())));
				// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
				// shift when the count drops to zero.
				if(mes.getUnReadCount()<=0){
					viewHolder.tips.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.tips.setVisibility(View.VISIBLE);
					viewHolder.tips.setText(mes.getUnReadCount()+"");
				}
				
			}
			// A new listener is set on every bind and captures this row's mes, so a recycled view
			// opens the conversation it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle  bundle=new Bundle();
					if(mes.getType()==1){
						intent.setClass(context, ChatActivity.class);
						bundle.putSerializable("info_msg", mes);
					}else if(mes.getType()==2){
						intent.setClass(context, ChatGroupActivity.class);
						bundle.putSerializable("info_msg",mes);
					}else if(mes.getType()==3){
						// The UnionDetail for otherId is read from UnionDetailDBManager on the UI
						// thread before the screen starts.
						UnionDetail detail = UnionDetailDBManager.getInstance(context, false).getDetail(mes.getOtherId());
						bundle.putSerializable("guild_detail",detail);
						intent.setClass(context, MultiGuildMsgActivity.class);
						// The database update runs on a plain thread with no ordering against
						// startActivity, so its broadcast may arrive after the new screen is open.
						new Thread(){
							public void run() {
								ChatDBManager.getInstance(context, false).updateAllMatterMsg(mes.getOtherId());
								updateMainUI();
							};
						}.start();
						
					}else if(mes.getType()==4){
						Gson gson = new Gson();
						// The target user id comes from the embedded UserSms user info, not from
						// otherId.
						UserSms info = gson.fromJson(mes.getMassageContent(), UserSms.class);
						intent.setClass(context, SayHelloItemActivity.class);
						bundle.putSerializable("uid", info.getUserInfo().getId());
						new Thread(){
							public void run() {
								ChatDBManager.getInstance(context, false).updateAllUserSms(mes.getOtherId());
								updateMainUI();
							};
						}.start();
					}
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			// Reads list.get(position) at press time, so after updateListView it takes the item at
			// that position in the new list.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					OnDelete(list.get(position));					
					return true;
				}
			});
		return convertView;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	/**
	 * Shows a dialog titled "删除" (delete); only its sure button removes the conversation from
	 * ChatDBManager by otherId and type and then broadcasts a refresh, leaving the in-memory list
	 * unchanged here.
	 */
	public void OnDelete(final InfoMassage im){
		final BuildCollectionDialog edialog = new BuildCollectionDialog(context);
		edialog.setTitle("删除");
		edialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edialog.dismiss();
				ChatDBManager.getInstance(context, false).delete(im.getOtherId(), im.getType());
				updateMainUI();
			}
		});
		edialog.show();
	}

	/**
	 * Child views of one row, cached in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView name;
		TextView tips;
		BigParseBiaoQingTextView tview_msg;
		TextView tview_time;
		CircleImageView head;
		LinearLayout line_view;
	}
    /**
     * Sends action "myui_refush" with is_refush set to true; sendBroadcast may be called from any
     * thread, so the background threads above can use it.
     */
    public void updateMainUI(){
        Intent intent=new Intent();
        intent.setAction("myui_refush");
        intent.putExtra("is_refush", true);
        context.sendBroadcast(intent);

    }

}
