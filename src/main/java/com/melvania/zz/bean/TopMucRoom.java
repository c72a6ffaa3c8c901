/*
 * Pairs an OfMucRoom with an Integer isTopChat flag; both stay null until set, so check isTopChat
 * before unboxing it.
 */
package com.melvania.zz.bean;

public class TopMucRoom {
    private OfMucRoom ofMucRoom;
    private Integer isTopChat;

    public OfMucRoom getOfMucRoom() {
        return ofMucRoom;
    }

    public void setOfMucRoom(OfMucRoom ofMucRoom) {
        this.ofMucRoom = ofMucRoom;
    }

    public Integer getIsTopChat() {
        return isTopChat;
    }

    public void setIsTopChat(Integer isTopChat) {
        this.isTopChat = isTopChat;
    }


}
