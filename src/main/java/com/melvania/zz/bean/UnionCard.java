/*
 * Represents a station card carried inside a chat message: it is parsed from the JSON after the
 * message prefix and written back to JSON by toString.
 */
package com.melvania.zz.bean;

import com.google.gson.Gson;

/**
 * 群名片: 聊天消息"clzz@-code:"后的 {"id","name","code","icon"}
 */
public class UnionCard {
	private int id;
	private String name;
	private String code;
	private String icon;

	public UnionCard() {
	}

	/**
	 * Copies the fields from a parsed card. On null input or text without '{', every field keeps
	 * its default: id 0 and null strings.
	 */
	public UnionCard(String json) {
		UnionCard card = getUnionCard(json);
		if (card != null) {
			id = card.id;
			name = card.name;
			code = card.code;
			icon = card.icon;
		}
	}

	/**
	 * Uses the same prefix-skipping parse as the shared-link bean. For example,
	 * "clzz@-code:{\"id\":3}" is parsed from the brace on, which gives id 3.
	 */
	public static UnionCard getUnionCard(String json) {
		if (json == null || json.indexOf('{') < 0) {
			return null;
		}
		return new Gson().fromJson(json.substring(json.indexOf('{')), UnionCard.class);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Serializes the four fields with Gson, so the output can be passed back to getUnionCard to
	 * rebuild the card.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
