/*
 * Holds a real-name verification record: identity fields, two image fields, a file key, a reason
 * and a status. Name, card number, contact, description, both image fields and the file key have
 * setters and can be edited in place, while id, reason and status are read-only here.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class RealNameDetail implements Serializable {
    private String id;
    private String name;
    private String cardNo;
    private String contact;
    private String description;
    private String handFront;
    private String front;
    /**
     * No setter, so the reason can only be read through this class.
     */
    private String reason;
    private String fileKey;
    /**
     * Status is a KeyName pair rather than a plain string, unlike the other fields here.
     */
    private KeyName status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHandFront() {
        return handFront;
    }

    public void setHandFront(String handFront) {
        this.handFront = handFront;
    }

    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public String getReason() {
        return reason;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public KeyName getStatus() {
        return status;
    }
}
