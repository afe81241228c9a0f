/*
 * Serializable holder that describes one created transmission of a contract: access code, contract
 * id, link, tenant type, status, creating user, two timestamps and a usage count. All ten fields
 * are private and have plain getters and setters with no checks. Times and status stay raw
 * strings, so no format parsing happens here, and usedCount is the only numeric field.
 */
package com.gy.jaltenia.frame.contract.bean;

import java.io.Serializable;

public class TransmitCreateBean implements Serializable {

    private String accessCode;
    private String contractId;
    /**
     * Kept as an unparsed string, so ordering or comparing times is left to whoever reads it.
     */
    private String createTime;
    private String createUser;
    private String id;
    private String link;
    private String tenantType;
    private String transmitStatus;
    private String updateTime;
    /**
     * A plain int that stays 0 until set; nothing in this class bounds or increments it.
     */
    private int usedCount;

    public String getAccessCode() {
        return accessCode;
    }

    public String getContractId() {
        return contractId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getTenantType() {
        return tenantType;
    }

    public String getTransmitStatus() {
        return transmitStatus;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTenantType(String tenantType) {
        this.tenantType = tenantType;
    }

    public void setTransmitStatus(String transmitStatus) {
        this.transmitStatus = transmitStatus;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
}
