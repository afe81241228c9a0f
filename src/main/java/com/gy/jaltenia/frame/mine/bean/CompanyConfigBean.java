/*
 * Serializable holder of company settings: boolean switches for configuration, download, print,
 * contact hiding, contract number and expiry reminders, two day counts, a callback URL and a
 * secret key. Most settings are public fields. Copy-send type and enterprise name are private and
 * are reached only through the getters and setters below.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class CompanyConfigBean implements Serializable {

    public boolean needConfigure;
    public boolean downloadAllable;
    public boolean printAllable;
    public boolean hiddenContact;
    public boolean contractNo;
    public String callbackUrl;
    public boolean expirationReminder;
    public int daysInAdvance;
    public int expireDays;
    public String secretKey;
    private String copySendType;
    private String enterpriseName;

    public String getCopySendType() {
        return copySendType;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setCopySendType(String copySendType) {
        this.copySendType = copySendType;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
