/*
 * Holds a company's authorization record: identity and location fields, license and
 * operator-authorization uploads, legal person, agent and authorization files with their step
 * numbers, the overall status and notes. Fields start as null, 0 or false until set through the
 * setters or filled from outside; formatInfo then replaces nulls in the fields callers display
 * with empty values. Most members are plain getter and setter pairs, and toString prints most
 * fields.
 */
package com.gy.jaltenia.dal.jsonbean.authcompany;

import com.gy.jaltenia.dal.jsonbean.ApproveUpload;
import com.gy.jaltenia.dal.jsonbean.LegalPerson;
import com.gy.jaltenia.ui.model.type.CompanyAuthStepType;

public class AuthorizationInfo {
    private String id;
    private String name;
    private String registerNo;
    private String province;
    private String city;
    private ApproveUpload license;
    private ApproveUpload operAuthorization;
    private LegalPerson legalPerson;
    private String agentFile;
    /**
     * The three step ints default to 0 when never set and are stored as given, with no range
     * check.
     */
    private int agentFileStep;
    private boolean agentAuth;
    private String agentId;
    private String agentName;
    private String authFile;
    private int authFileStep;
    private int accountStep;
    private int basicInfoStep;
    /**
     * Null until set or until formatInfo puts CompanyAuthStepType.NONE here, so callers comparing
     * status should run formatInfo first.
     */
    private CompanyAuthStepType status;
    private String accountNote;
    /**
     * Not touched by formatInfo, so it may stay null.
     */
    private BasicInfoNote basicInfoNote;
    /**
     * Public field with no accessors; toString leaves it out, along with expired, expireTime and
     * online.
     */
    public boolean isHidePay;
    /**
     * expired and expireTime are set independently; nothing here derives one from the other.
     */
    private boolean expired;
    private String expireTime;
    public boolean online;

    /**
     * Callers that read id, name, registerNo, province, city, legalPerson or status without null
     * checks need this first: each null becomes "", a new LegalPerson or CompanyAuthStepType.NONE.
     * Fields already set are kept, so a second call changes nothing more. license,
     * operAuthorization, the agent and auth fields, the notes and expireTime are left as they are.
     */
    public void formatInfo() {
        if (id == null) {
            id = "";
        }
        if (name == null) {
            name = "";
        }
        if (registerNo == null) {
            registerNo = "";
        }
        if (legalPerson == null) {
            // A fresh LegalPerson replaces a missing one, so getLegalPerson returns non-null after
            // this call.
            legalPerson = new LegalPerson();
        }
        if (province == null) {
            province = "";
        }
        if (city == null) {
            city = "";
        }
        if (status == null) {
            status = CompanyAuthStepType.NONE;
        }
    }

    public String getAccountNote() {
        return accountNote;
    }

    public int getAccountStep() {
        return accountStep;
    }

    public String getAgentFile() {
        return agentFile;
    }

    public int getAgentFileStep() {
        return agentFileStep;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAuthFile() {
        return authFile;
    }

    public int getAuthFileStep() {
        return authFileStep;
    }

    public BasicInfoNote getBasicInfoNote() {
        return basicInfoNote;
    }

    public int getBasicInfoStep() {
        return basicInfoStep;
    }

    public String getCity() {
        return city;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public LegalPerson getLegalPerson() {
        // Returns null when the record was never formatted and no legal person was set.
        return legalPerson;
    }

    /**
     * May be null: formatInfo gives no default for the license upload.
     */
    public ApproveUpload getLicense() {
        return license;
    }

    public String getName() {
        return name;
    }

    public ApproveUpload getOperAuthorization() {
        return operAuthorization;
    }

    public String getProvince() {
        return province;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public CompanyAuthStepType getStatus() {
        // Null before formatInfo unless setStatus was called; setStatus also accepts null, which a
        // later formatInfo turns into NONE.
        return status;
    }

    public boolean isAgentAuth() {
        return agentAuth;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setAccountNote(String accountNote) {
        this.accountNote = accountNote;
    }

    public void setAccountStep(int accountStep) {
        this.accountStep = accountStep;
    }

    public void setAgentAuth(boolean agentAuth) {
        this.agentAuth = agentAuth;
    }

    public void setAgentFile(String agentFile) {
        this.agentFile = agentFile;
    }

    public void setAgentFileStep(int agentFileStep) {
        this.agentFileStep = agentFileStep;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAuthFile(String authFile) {
        this.authFile = authFile;
    }

    public void setAuthFileStep(int authFileStep) {
        this.authFileStep = authFileStep;
    }

    public void setBasicInfoNote(BasicInfoNote basicInfoNote) {
        this.basicInfoNote = basicInfoNote;
    }

    public void setBasicInfoStep(int basicInfoStep) {
        this.basicInfoStep = basicInfoStep;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLegalPerson(LegalPerson legalPerson) {
        // Passing null here is allowed; a following formatInfo call replaces it with a new
        // LegalPerson.
        this.legalPerson = legalPerson;
    }

    public void setLicense(ApproveUpload license) {
        this.license = license;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperAuthorization(ApproveUpload operAuthorization) {
        this.operAuthorization = operAuthorization;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public void setStatus(CompanyAuthStepType status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // license, operAuthorization and basicInfoNote are printed through their own toString
        // inside quotes, and the int step fields are quoted like strings, for example
        // authFileStep='2'.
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
