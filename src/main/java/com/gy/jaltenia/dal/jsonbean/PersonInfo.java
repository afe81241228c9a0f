package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class PersonInfo implements Serializable {
    private String username;
    public String phone;
    private String certificateType;
    private String certificateNo;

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
