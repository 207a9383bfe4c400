/*
 * Plain holder for one chat message, filled through setters. Only message and sentBy have getters,
 * so id, createdAt and chatRoomId can be set but not read back through this class.
 */
package com.raltafen.foodchow.model;

/**
 * One chat message. sentBy is "0" for the user and "1" for the restaurant.
 */
public class Message {

    private String id;
    private String message;
    private String createdAt;
    /**
     * Text, not a number, so compare it as a string, as in "0".equals(getSentBy()).
     */
    private String sentBy;
    private String chatRoomId;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSentBy() {
        return sentBy;
    }

    public void setSentBy(String sentBy) {
        this.sentBy = sentBy;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
