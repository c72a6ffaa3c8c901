/*
 * Subclass of GridAdapter that adds nothing; it only passes the context to the parent constructor.
 */
package com.melvania.zz.adapter;

import android.content.Context;

/**
 * 发布分享时已选图片的缩略图(ShareMsgActivity)，与 GridAdapter 相同
 */
public class ShareGridAdapter extends GridAdapter {

	public ShareGridAdapter(Context context) {
		super(context);
	}
}
