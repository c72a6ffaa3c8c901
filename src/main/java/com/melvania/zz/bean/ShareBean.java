/*
 * Pairs a text string with an int picture value, both set once at construction.
 */
package com.melvania.zz.bean;

public class ShareBean {
    public String str;
    public int pic;

    public ShareBean(String str, int pic) {
        this.str = str;
        this.pic = pic;
    }
}
