/*
 * Serializable value of two resource ids, one for a card's icon and one for its description text.
 */
package com.melvania.zz.adapter;

import java.io.Serializable;

/** 消息卡片: 图标和说明文字的资源id */
public class BaseCard implements Serializable {
	private int drawable;
	private int description;

	public BaseCard(int drawable, int description) {
		this.drawable = drawable;
		this.description = description;
	}
}
