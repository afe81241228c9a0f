/*
 * Serializable record of one company change application: applicant, company name, register number,
 * license, legal person, flags for whether name or legal person changed, record status and
 * creation date.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class CompanyChangeInfoBean implements Serializable {
    public String id;
    public String companyId;
    public String applicantId;
    public String applicantName;
    public String applicantContact;
    public String companyName;
    public String registerNo;
    public String license;
    public boolean hasChangeName;
    public String legalPerson;
    public boolean hasChangeLp;
    public String recordStatus;
    public String createDate;
}
