/*
 * Holds one selectable entry: an id, name, contact, info name, user type, the pinyin and sort
 * letter used for ordering, an AuthLevelType, and the checked, required and useful flags. The
 * contact status is stored as text and turned back into a ContactStatusType by getContactStatus
 * each time it is read.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.ContactStatusType;
import java.io.Serializable;

public class SelectItem implements Serializable {
    private String id;
    private String name;
    private String contact;
    private String infoName;
    /**
     * Compared against ContactStatusType constant names when read, rather than held as the enum
     * itself.
     */
    private String contractStatusType;
    private String userType;
    /**
     * The pinyin and sortLetter fields are stored exactly as given; nothing here derives one from
     * the other or from the name.
     */
    private String pinyin;
    private String sortLetter;
    private AuthLevelType authLevelType;
    /**
     * The checked, required and useful flags all default to false.
     */
    private boolean checked;
    private boolean required;
    private boolean useful;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    /**
     * Accepts any string, including null; a value that matches no constant name makes
     * getContactStatus return null later.
     */
    public void setContractStatusType(String contractStatusType) {
        this.contractStatusType = contractStatusType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setAuthLevelType(AuthLevelType authLevelType) {
        this.authLevelType = authLevelType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isUseful() {
        return useful;
    }

    public void setUseful(boolean useful) {
        this.useful = useful;
    }

    /**
     * The contact's status as setContractStatusType stored it; null when none or an unknown one is
     * stored.
     */
    public ContactStatusType getContactStatus() {
        // Scans every constant in order and compares names exactly and case-sensitively, so the
        // lower-case form of a constant's name matches nothing. A null field also matches nothing,
        // since equals(null) is false.
        for (ContactStatusType type : ContactStatusType.values()) {
            if (type.name().equals(contractStatusType)) {
                return type;
            }
        }
        return null;
    }
}
