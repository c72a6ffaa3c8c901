/*
 * Builds a comment tree from JSON. The constructor copies each present, non-null key and recurses
 * into a children array, adding one Comment to list per element. A JSONException at any step is
 * swallowed, so bad input yields a partly filled Comment rather than an error.
 */
package com.melvania.zz.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	
	public Long id;
	public String did;
	public String uid;
	public Long parentId;
	public String nickName;
	public String content;
	public String createTime;
	public String parentNickname;
	public Long commentParentId;
	/**
	 * Starts empty and is only appended to, so a comment without children still has a non-null,
	 * empty list.
	 */
	public List<Comment> list =new ArrayList<Comment>(); 
	public Comment(){
	}
			
	public Comment(JSONObject jsonObject){
		try
		{
		// id is read with no isNull check, so a missing or null id throws at once and leaves every
		// other field unset.
		this.id= jsonObject.getLong("id");
		if(!jsonObject.isNull("did"))
			this.did= jsonObject.getString("did");
		if(!jsonObject.isNull("uid"))
			this.uid= jsonObject.getString("uid");
		if(!jsonObject.isNull("parentId"))
			this.parentId= jsonObject.getLong("parentId");
		if(!jsonObject.isNull("nickName"))
			this.nickName= jsonObject.getString("nickName");
		if(!jsonObject.isNull("content"))
			this.content= jsonObject.getString("content");
		if(!jsonObject.isNull("createTime"))
			this.createTime= jsonObject.getString("createTime");
		if(!jsonObject.isNull("parentNickname"))
			this.parentNickname= jsonObject.getString("parentNickname");
		// Nesting follows the JSON: a reply to a reply ends up at root.list.get(0).list.get(0).
		if(!jsonObject.isNull("children"))
		{
			JSONArray chidrenArray= jsonObject.getJSONArray("children");
		
			if(chidrenArray!= null)
			{
				for(int i=0;i<chidrenArray.length();i++)
				{
					// A child whose own parsing fails still gets added, partly filled, because its
					// constructor catches its own exception. A non-object element throws in
					// getJSONObject instead and ends this loop.
					Comment newDetails = new Comment(chidrenArray.getJSONObject(i));
					this.list.add(newDetails);
				}
			}	
		}
		// commentParentId is read after the children, so an exception in the children block leaves
		// it null.
		if(!jsonObject.isNull("commentParentId"))
			this.commentParentId= jsonObject.getLong("commentParentId");
		}
		catch(JSONException e)
		{
		}
	}

	@Override
	public String toString() {
		return "Comment [id=" + id + ", did=" + did + ", uid=" + uid
				+ ", parentId=" + parentId + ", nickName=" + nickName
				+ ", content=" + content + ", createTime=" + createTime
				+ ", parentNickname=" + parentNickname + ", commentParentId="
				+ commentParentId + ", list=" + list + "]";
	}
	
}
