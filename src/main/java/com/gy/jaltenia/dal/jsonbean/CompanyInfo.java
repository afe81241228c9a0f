/*
 * Holds a company's details as strings: name, social credit code, address, companyPerson,
 * certificate type and number, contact and phone. It also holds a list of Company entries. Every
 * field is read-only here.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyInfo implements Serializable {
    private String companyName;
    private String socialCreditCode;
    private String address;
    private String companyPerson;
    private String companyCertificateType;
    private String companyCertificateNo;
    private String contact;
    private String contactPhone;
    /**
     * Serializing this object also writes each nested Company, so Company and its own fields must
     * stay Serializable.
     */
    private ArrayList<Company> companies;

    public String getCompanyName() {
        return companyName;
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyPerson() {
        return companyPerson;
    }

    public String getCompanyCertificateType() {
        return companyCertificateType;
    }

    public String getCompanyCertificateNo() {
        return companyCertificateNo;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public ArrayList<Company> getCompanies() {
        return companies;
    }
}
