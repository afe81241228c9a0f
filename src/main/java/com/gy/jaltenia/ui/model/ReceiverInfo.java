package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.ui.model.type.ContactStatusType;

import java.io.Serializable;

/**
 * A contract receiver added on the add-receiver screen and shown on the receiver detail screen:
 * a person (name, contact, whether the signer must verify) or a company (company name, operator
 * name and contact, basic or advanced verification, whether the owner and the operator control
 * the signing), with the contact's status when it is known.
 */
public class ReceiverInfo implements Serializable {
    /**
     * UserType.PERSONAL or UserType.COMPANY.
     */
    private String userType;
    private String name;
    private String contact;
    private String companyName;
    private boolean needVerify;
    private boolean advancedVerify;
    private boolean ownerControl;
    private boolean operateControl;
    private String contactName;
    private ContactStatusType contactStatus;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public boolean isAdvancedVerify() {
        return advancedVerify;
    }

    public void setAdvancedVerify(boolean advancedVerify) {
        this.advancedVerify = advancedVerify;
    }

    public boolean isOwnerControl() {
        return ownerControl;
    }

    public void setOwner(boolean ownerControl) {
        this.ownerControl = ownerControl;
    }

    public void setOperate(boolean operateControl) {
        this.operateControl = operateControl;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactStatus(ContactStatusType contactStatus) {
        this.contactStatus = contactStatus;
    }
}
