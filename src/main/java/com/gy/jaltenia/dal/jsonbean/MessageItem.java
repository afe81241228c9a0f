/*
 * Describes one message: id, title, content, a url and creation time, a MessageCategory, a
 * business string, a MessageType, an int state and a read flag. Only state and read can be
 * changed.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.MessageCategory;
import com.gy.jaltenia.ui.model.type.MessageType;
import java.io.Serializable;

public class MessageItem implements Serializable {
    private String id;
    private String title;
    private String content;
    private String url;
    private String createTime;
    private MessageCategory category;
    private String business;
    private MessageType noticeType;
    private int state;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public MessageCategory getCategory() {
        return category;
    }

    public String getBusiness() {
        return business;
    }

    public MessageType getNoticeType() {
        return noticeType;
    }

    public int getState() {
        return state;
    }

    /**
     * State and read are independent, so setting one leaves the other as it was. A caller that
     * relies on both must update each one itself.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
