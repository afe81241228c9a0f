/*
 * Serializable record of a company's approval details: registration, owner, certificate, location,
 * license, entrust, step, reject reason and bank account. It has getters only, and formatInfo
 * turns null texts into empty strings.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ApproveInfo implements Serializable {
    /**
     * formatInfo leaves id untouched, so id stays null if absent.
     */
    private String id;
    private String companyName;
    private String registerCode;
    private String ownerName;
    private String certificateType;
    private String certificateCode;
    private String province;
    private String city;
    private String license;
    private String entrust;
    private String authStep;
    private String rejectReason;
    /**
     * Also skipped by formatInfo, so getAccount can return null.
     */
    private BankAccount account;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getCertificateCode() {
        return certificateCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getLicense() {
        return license;
    }

    public String getEntrust() {
        return entrust;
    }

    public String getAuthStep() {
        return authStep;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public BankAccount getAccount() {
        return account;
    }

    /**
     * Turns absent texts into empty ones before the form shows them.
     */
    public void formatInfo() {
        // Callers must run this before expecting non-null texts from the getters. Running it twice
        // changes nothing, since only null fields are replaced.
        companyName = companyName == null ? "" : companyName;
        registerCode = registerCode == null ? "" : registerCode;
        ownerName = ownerName == null ? "" : ownerName;
        certificateType = certificateType == null ? "" : certificateType;
        certificateCode = certificateCode == null ? "" : certificateCode;
        province = province == null ? "" : province;
        city = city == null ? "" : city;
        license = license == null ? "" : license;
        entrust = entrust == null ? "" : entrust;
        authStep = authStep == null ? "" : authStep;
        rejectReason = rejectReason == null ? "" : rejectReason;
    }
}
