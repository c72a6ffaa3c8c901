package com.melvania.zz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvania.zz.R;
import com.melvania.zz.adapter.Card;
import com.melvania.zz.openfire.bean.InfoMassage;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMsgManager  implements Serializable{
	private ArrayList<InfoMassage> Chat_Msg_List=new ArrayList<InfoMassage>();
	private ArrayList<Card> Group_msg_list=new ArrayList<Card>();
	private String info_name;
	private int notRead_count = 0;
	private int count;
	private Long lastTime;
	private static ChatMsgManager instance;
	private Bitmap chat_icon;
	private int msg_type;
	public final static int friend_chat = 0;
	public final static int group_chat = 1;
	public final static int group_msg = 2;
	public final static int official_msg = 3;
	
	public ChatMsgManager (String authcode,Bitmap icon,int type) {
		this.info_name = authcode;
		this.msg_type = type;
		this.chat_icon = icon;
		load();
	}

	public static ChatMsgManager getInstance(String authcode,Bitmap icon,int type) {
	 
			if (instance == null) {
				instance = new ChatMsgManager(authcode,icon,type);
			}
			return instance;
	}

	private void load() {
	}
	public InfoMassage Get_Last_Chat_Msg(){
		int count = Chat_Msg_List.size();
		if(count > 0){
			return  Chat_Msg_List.get(count - 1);
		}
		else
		return null;
	}
	public int Get_Msg_Type(){
		return this.msg_type;
	}
	public void add(InfoMassage Chat_Msg) {
		Chat_Msg_List.add(Chat_Msg);
		save();
	}
	
	public void addPrivate(InfoMassage Chat_Msg,int count) {
		if(Chat_Msg_List.get(count).getInfoId().equals("")){
			Chat_Msg_List.add(Chat_Msg);
		}
		save();
	}
	public void clear() {
		Chat_Msg_List.clear();
		save();
	}

	private void save() {
	}
	public ArrayList<Card> Get_Group_msg_list(){
		return this.Group_msg_list;
	}
	public void Set_Group_msg_list(ArrayList<Card> Msg_List){
		this.Group_msg_list = Msg_List;
	}

	public ArrayList<InfoMassage> GetChat_Msg_List() {
		return Chat_Msg_List;
	}
	public void SetChat_Msg_List(ArrayList<InfoMassage> Msg_List) {
		Chat_Msg_List = Msg_List;
	}
	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}
	public int GetnotRead_count() {
		return notRead_count;
	}

	public void setnotRead_count(int isHaveRead) {
		this.notRead_count = isHaveRead;
	}
	public void addnotRead_count() {
		this.notRead_count++;
	}
	
	public void resetnotRead_count() {
		this.notRead_count = 0;
	}
	


	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getinfo_name() {
		return info_name;
	}

	public void setinfo_name(String info_name) {
		this.info_name = info_name;
	}

	public Bitmap getgroup_icon(Context pContext) {
		if(null == chat_icon){
			return BitmapFactory.decodeResource(pContext.getResources(),R.drawable.icon_defaulthead_small);
		}else
		return chat_icon;
	}

	public void setgroup_icon(Bitmap group_icon) {
		this.chat_icon = group_icon;
	}

	@Override
	public String toString() {
		return "ChatMsgManager [Chat_Msg_List=" + Chat_Msg_List
				+ ", Group_msg_list=" + Group_msg_list + ", info_name="
				+ info_name + ", notRead_count=" + notRead_count + ", count="
				+ count + ", lastTime=" + lastTime + ", chat_icon="
				+ chat_icon + ", msg_type=" + msg_type + "]";
	}
	
}
