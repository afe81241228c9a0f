/*
 * Plain bean describing a signing company by four string fields (license, legalPerson, registerNo,
 * name) plus an isChange flag. It has no validation, and it does not implement Serializable.
 */
package com.gy.jaltenia.dal.jsonbean;

/**
 * 签约企业信息
 */
public class CompanyExitInfo {
    private String license;
    private String legalPerson;
    private String registerNo;
    private String name;
    /**
     * Defaults to false; it is read through isChange() and written through setChange().
     */
    private boolean isChange;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    @Override
    public String toString() {
        // Prints all five fields. The boolean is also placed inside single quotes, so a set flag
        // appears as isChange='true'.
        return "CompanyExitInfo{" +
                "license='" + license + '\'' +
                ", legalPerson='" + legalPerson + '\'' +
                ", registerNo='" + registerNo + '\'' +
                ", name='" + name + '\'' +
                ", isChange='" + isChange + '\'' +
                '}';
    }
}
