/*
 * Serializable set of six read-only strings: name, registerNo, legalPerson, license,
 * operAuthorization and other. With no setters, values get in only through code that writes
 * private fields, such as a deserializer; otherwise they stay null.
 */
package com.gy.jaltenia.dal.jsonbean.authcompany;

import java.io.Serializable;

public class BasicInfoNote implements Serializable {
    private String name;
    private String registerNo;
    private String legalPerson;
    private String license;
    private String operAuthorization;
    private String other;

    public String getName() {
        return name;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getLicense() {
        return license;
    }

    public String getOperAuthorization() {
        return operAuthorization;
    }

    public String getOther() {
        return other;
    }
}
