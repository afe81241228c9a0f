/*
 * Serializable bean holding company settings: contractNo, secretKey, callbackUrl, enterpriseName
 * and an expireDays count. It has no logic, and each getter returns exactly what its setter
 * stored.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class CompanyConfig implements Serializable {

    private String contractNo;
    private String secretKey;
    private String callbackUrl;

    private String enterpriseName;
    /**
     * Starts at 0 when unset; the class accepts zero or negative day counts without complaint.
     */
    private int expireDays;

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }
}
