/*
 * Holds a company's authentication record as a serializable bean. It keeps identity fields (id,
 * name, registerNo, province, city), two ApproveUpload objects, a LegalPerson, agent details,
 * integer step values with notes, and an overall CompanyAuthStepType status. Callers fill it
 * through the setters and can then run formatInfo, which swaps the missing identity values,
 * legalPerson and status for defaults so readers of those need no null check. Nothing here checks
 * the step values or ties them to status; they are stored exactly as given.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;

import java.io.Serializable;

/**
 * 企业认证信息
 */
public class Authorization implements Serializable {
    /**
     * Stays null until setId is called; formatInfo turns a null id into an empty string.
     */
    private String id;
    private String name;
    private String registerNo;
    private String province;
    private String city;
    /**
     * formatInfo does not touch this field, so it can still be null after that call; the same
     * holds for operAuthorization, the agent fields, authFile and both notes.
     */
    private ApproveUpload license;
    private ApproveUpload operAuthorization;
    private LegalPerson legalPerson;
    private String agentFile;
    /**
     * A primitive, so it reads false until setAgentAuth is called.
     */
    private boolean agentAuth;
    private String agentId;
    private String agentName;
    private String authFile;
    /**
     * The four step fields are plain ints that start at 0 and take any value; this class gives no
     * number a meaning and does no range check.
     */
    private int accountStep;
    private int basicInfoStep;
    /**
     * Null until set, or until formatInfo replaces a null with CompanyAuthStepType.NONE.
     */
    private CompanyAuthStepType status;
    private int authFileStep;
    private int agentFileStep;
    private String accountNote;
    private String basicInfoNote;

    public String getAccountNote() {
        return accountNote;
    }

    public void setAccountNote(String accountNote) {
        this.accountNote = accountNote;
    }

    public String getBasicInfoNote() {
        return basicInfoNote;
    }

    public void setBasicInfoNote(String basicInfoNote) {
        this.basicInfoNote = basicInfoNote;
    }

    /**
     * Fills defaults in place, one field at a time: each of id, name, registerNo, province and
     * city that is null becomes an empty string, a null legalPerson becomes a new LegalPerson, and
     * a null status becomes NONE. Values already present, empty strings included, are kept, so a
     * second call changes nothing. Example: an object with only name set comes out with id "",
     * city "", a fresh legalPerson and status NONE, while license is still null.
     */
    public void formatInfo(){
        if (id == null)
            id = "";
        if (name == null)
            name = "";
        if (registerNo == null)
            registerNo = "";
        if (legalPerson == null)
            legalPerson = new LegalPerson();
        if (province == null)
            province = "";
        if (city == null)
            city = "";
        if (status == null) {
            status = CompanyAuthStepType.NONE;
        }
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public int getAccountStep() {
        return accountStep;
    }

    public void setAccountStep(int accountStep) {
        this.accountStep = accountStep;
    }

    public int getBasicInfoStep() {
        return basicInfoStep;
    }

    public void setBasicInfoStep(int basicInfoStep) {
        this.basicInfoStep = basicInfoStep;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ApproveUpload getLicense() {
        return license;
    }

    public void setLicense(ApproveUpload license) {
        this.license = license;
    }

    public ApproveUpload getOperAuthorization() {
        return operAuthorization;
    }

    public void setOperAuthorization(ApproveUpload operAuthorization) {
        this.operAuthorization = operAuthorization;
    }

    public LegalPerson getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(LegalPerson legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getAgentFile() {
        return agentFile;
    }

    public void setAgentFile(String agentFile) {
        this.agentFile = agentFile;
    }

    public boolean isAgentAuth() {
        return agentAuth;
    }

    public void setAgentAuth(boolean agentAuth) {
        this.agentAuth = agentAuth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getAuthFileStep() {
        return authFileStep;
    }

    public void setAuthFileStep(int authFileStep) {
        this.authFileStep = authFileStep;
    }

    public int getAgentFileStep() {
        return agentFileStep;
    }

    public void setAgentFileStep(int agentFileStep) {
        this.agentFileStep = agentFileStep;
    }

    public String getAuthFile() {
        return authFile;
    }

    public void setAuthFile(String authFile) {
        this.authFile = authFile;
    }


    public CompanyAuthStepType getStatus() {
        return status;
    }

    public void setStatus(CompanyAuthStepType status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Builds a debug string from the fields. The int step values and both ApproveUpload
        // objects are wrapped in single quotes, so an accountStep of 3 prints as accountStep='3'.
        // legalPerson and status print without quotes through their own toString.
        return "Authorization{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", registerNo='" + registerNo + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", license='" + license + '\'' +
                ", operAuthorization='" + operAuthorization + '\'' +
                ", legalPerson=" + legalPerson +
                ", agentFile='" + agentFile + '\'' +
                ", agentFileStep=" + agentFileStep +
                ", agentAuth=" + agentAuth +
                ", agentId='" + agentId + '\'' +
                ", agentName='" + agentName + '\'' +
                ", authFile='" + authFile + '\'' +
                ", authFileStep='" + authFileStep + '\'' +
                ", accountStep='" + accountStep + '\'' +
                ", basicInfoStep='" + basicInfoStep + '\'' +
                ", status=" + status +
                ", accountNote='" + accountNote + '\'' +
                ", basicInfoNote='" + basicInfoNote + '\'' +
                '}';
    }
}
