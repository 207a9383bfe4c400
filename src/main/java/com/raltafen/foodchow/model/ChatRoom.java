package com.raltafen.foodchow.model;

/**
 * One of the user's chat rooms, with the shop it is held with.
 */
public class ChatRoom {

    private String chatRoomId;
    private String chatShopId;
    private String chatShopName;

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatShopId() {
        return chatShopId;
    }

    public void setChatShopId(String chatShopId) {
        this.chatShopId = chatShopId;
    }

    public String getChatShopName() {
        return chatShopName;
    }

    public void setChatShopName(String chatShopName) {
        this.chatShopName = chatShopName;
    }
}
