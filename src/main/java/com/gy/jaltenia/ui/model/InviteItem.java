/*
 * Holds one invited participant for display: an id, name, contact, phone, email, and an invitation
 * status taken from InviteStatusType. It has no logic beyond plain getters and setters, and every
 * field stays null until set.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.ui.model.type.InviteStatusType;

public class InviteItem {

    private String id;
    private String name;
    private String contact;
    private String phone;
    private String email;
    /**
     * Null until setStatus is called, so callers reading getStatus must handle a missing status.
     */
    private InviteStatusType status;



    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    // 参与人手机
    public String getPhone() {
        return phone;
    }

    // 参与人邮箱
    public String getEmail() {
        return email;
    }

    // 邀请状态
    public InviteStatusType getStatus() {
        return status;
    }

    // 参与人姓名
    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(InviteStatusType status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }
}
