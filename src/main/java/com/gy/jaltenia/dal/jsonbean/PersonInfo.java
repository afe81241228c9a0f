/*
 * Holds a username, a phone and certificate details.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class PersonInfo implements Serializable {
    private String username;
    public String phone;
    private String certificateType;
    private String certificateNo;

    /**
     * Sets username, phone and certificateNo but not certificateType, which stays null. Phone is
     * public and has no getter.
     */
    public PersonInfo(String username, String phone, String certificateNo) {
        this.username = username;
        this.phone = phone;
        this.certificateNo = certificateNo;
    }

    public String getUsername() {
        return username;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }
}
