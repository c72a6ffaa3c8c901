/*
 * Carries a uid, type, content and source in public fields.
 */
package com.melvania.zz.bean;

public class CollectionBean_http {
	public long uid;
	public String type;
	public String content;
	public String source;
	public CollectionBean_http(long uid, String type, String content, String source) {
		super();
		this.uid = uid;
		this.type = type;
		this.content = content;
		this.source = source;
	}
	/**
	 * Same as the four-argument constructor, except source is always set to a fixed Chinese label
	 * instead of being passed in.
	 */
	public CollectionBean_http(long uid, String type, String content) {
		super();
		this.uid = uid;
		this.type = type;
		this.content = content;
		this.source = "来自互动圈";
	}	
	
}
