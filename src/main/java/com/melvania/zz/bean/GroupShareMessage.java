/*
 * Represents one shared post as a table-mapped row plus three in-memory lists of Details, Praise
 * and Comment objects built from nested JSON arrays. The JSON constructor first copies the scalar
 * keys, then parses the details, praise and comment arrays in that order. Each element goes
 * through its own type's JSON constructor. A JSONException at any point is swallowed, so every
 * later field and list keeps its default. praiseNum, isLiked, isSuccess and isShow are never read
 * from JSON and keep their initial values until something sets them.
 */
package com.melvania.zz.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "GroupShareMessage")
public class GroupShareMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "_id")
	public long _id;
	@Column(column = "id")
	public String id;//圈信息流水号
	@Column(column = "uid")
	public String uid;//发布人ID
	@Column(column = "uname")
	public String uname;//发布人名称
	@Column(column = "uheadImageUrl")
	public String uheadImageUrl;//发布人头像url
	@Column(column = "praiseNum")
	public int praiseNum = 0;//点赞次数
	@Column(column = "share_time")
	public String share_time;//分享时间
	@Column(column = "local")
	public String local;//分享位置
	@Column(column = "type")
	public int type;//分享类型
	@Column(column = "forwardMessage")
	public String forwardMessage;//转发内容
	@Column(column = "ushopUrl")
	public String ushopUrl;//店铺url
	@Column(column = "shopName")
	public String shopName;//店铺名称
	@Column(column = "showShop")
	public int showShop;
	@Column(column = "isLiked")
	public boolean isLiked = false;//是否点赞
	@Column(column = "resourceDynamicId")
	public long resourceDynamicId;//源动态id
	@Column(column = "isSuccess")
	public int isSuccess;
	@Column(column = "isShow")
	public boolean isShow = false;
	
	public List<Details> details_List = new LinkedList<Details>();
	public LinkedList<Praise> Praise_List = new LinkedList<Praise>();
	public LinkedList<Comment> Comment_List = new LinkedList<Comment>();
	
	
	public GroupShareMessage() {

	}

	public GroupShareMessage(JSONObject jsonObject){
		try
		{
			// Read with no isNull check, so a missing id throws before any other key is copied.
			this.id= jsonObject.getString("id");
			if(!jsonObject.isNull("uid"))
				this.uid= jsonObject.getString("uid");
			// The createTime key is stored in share_time.
			if(!jsonObject.isNull("createTime"))
				this.share_time= jsonObject.getString("createTime");
			if(!jsonObject.isNull("uname"))
				this.uname= jsonObject.getString("uname");
			if(!jsonObject.isNull("local"))
				this.local= jsonObject.getString("local");
			if(!jsonObject.isNull("forwardMessage"))
				this.forwardMessage= jsonObject.getString("forwardMessage");
			if(!jsonObject.isNull("type"))
				this.type = jsonObject.getInt("type");
			if(!jsonObject.isNull("ushopUrl"))
				this.ushopUrl= jsonObject.getString("ushopUrl");
			if(!jsonObject.isNull("uheadImageUrl"))
				this.uheadImageUrl= jsonObject.getString("uheadImageUrl");
			if(!jsonObject.isNull("resourceDynamicId"))
				this.resourceDynamicId= jsonObject.getLong("resourceDynamicId");
			if(!jsonObject.isNull("shopName"))
				this.shopName= jsonObject.getString("shopName");
			if(!jsonObject.isNull("showShop"))
				this.showShop= jsonObject.getInt("showShop");

			// If an element in an earlier array is not a JSON object, getJSONObject throws and all
			// later parsing stops. For example, one bad praise element leaves Comment_List empty.
			if(!jsonObject.isNull("details"))
			{
				JSONArray detailsArray= jsonObject.getJSONArray("details");
				
				if(detailsArray!= null)
				{
					for(int i=0;i<detailsArray.length();i++)
					{
						Details newDetails = new Details(detailsArray.getJSONObject(i));
						this.details_List.add(newDetails);
					}
				}	
			}
			if(!jsonObject.isNull("praise"))
			{
				JSONArray praiseArray= jsonObject.getJSONArray("praise");
				
				if(praiseArray!= null)
				{
					for(int i=0;i<praiseArray.length();i++)
					{
						Praise newDetails = new Praise(praiseArray.getJSONObject(i));
						this.Praise_List.add(newDetails);
					}
				}	
			}			
			if(!jsonObject.isNull("comment"))
			{
				JSONArray commentArray= jsonObject.getJSONArray("comment");
				
				if(commentArray!= null)
				{
					for(int i=0;i<commentArray.length();i++)
					{
						// Each Comment recursively parses its own children, so this list holds
						// only top-level comments.
						Comment newDetails = new Comment(commentArray.getJSONObject(i));
						this.Comment_List.add(newDetails);
					}
				}	
			}
		}
		catch(JSONException e)
		{
		}
	}

	/**
	 * getUsename and setUsename read and write uname even though their names differ from the
	 * field.
	 */
	public String getUsename() {
		return uname;
	}

	public void setUsename(String usename) {
		this.uname = usename;
	}

	public String getUheadImageUrl() {
		return uheadImageUrl;
	}

	public void setUheadImageUrl(String uheadImageUrl) {
		this.uheadImageUrl = uheadImageUrl;
	}

	public String getshare_time() {
		return share_time;
	}

	public void setshare_time(String shareTime) {
		this.share_time = shareTime;
	}

	/**
	 * Leaves out _id and isSuccess. The nested lists print through their elements' own toString.
	 */
	@Override
	public String toString() {
		return "GroupShareMessage [id=" + id + ", uid=" + uid + ", uname="
				+ uname + ", uheadImageUrl=" + uheadImageUrl + ", praiseNum="
				+ praiseNum + ", share_time=" + share_time + ", local=" + local
				+ ", type=" + type + ", forwardMessage=" + forwardMessage
				+ ", ushopUrl=" + ushopUrl + ", shopName=" + shopName
				+ ", showShop=" + showShop + ", isLiked=" + isLiked
				+ ", resourceDynamicId=" + resourceDynamicId + ", isShow="
				+ isShow + ", details_List=" + details_List
				+ ", Praise_List=" + Praise_List + ", Comment_List="
				+ Comment_List + "]";
	}
}
