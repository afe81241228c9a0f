/*
 * Serializable bean of five string fields describing one record; it has no logic and no toString,
 * so logging an instance prints only the class name and hash code.
 */
package com.gy.jaltenia.dal;

import java.io.Serializable;

public class CertRecordResult implements Serializable {
    private String fileName;
    private String signDate;
    private String signSid;
    /**
     * pubDigest is stored exactly as supplied; its encoding and length are not checked.
     */
    private String pubDigest;
    private String operate;

    public String getFileName() {
        return fileName;
    }

    public String getOperate() {
        return operate;
    }

    public String getPubDigest() {
        return pubDigest;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getSignSid() {
        return signSid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public void setPubDigest(String pubDigest) {
        this.pubDigest = pubDigest;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setSignSid(String signSid) {
        this.signSid = signSid;
    }
}
