/*
 * Describes one entry with id, userId, name, contact, reason and status, all of them strings and
 * read-only here. Status is a plain string, so nothing in this class limits its values.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class InviteInfo implements Serializable {
    private String id;
    private String userId;
    private String name;
    private String contact;
    private String reason;
    private String status;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }
}
