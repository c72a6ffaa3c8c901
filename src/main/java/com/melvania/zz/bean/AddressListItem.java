/*
 * Mutable name and code pair with a no-argument constructor and setters, so each item is filled
 * field by field.
 */
package com.melvania.zz.bean;

/**
 * 地址联动的一项：省份(pname/pid)或城市(cname/cid)
 */
public class AddressListItem {
	private String name; // 名称
	private String pcode; // id

	public AddressListItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
