/*
 * Carries the details of one signature entry as a Serializable bean: identifiers, signer and
 * certificate data, a position box and a page number. Every field except page is a String, so
 * times and sizes arrive as text and callers parse them themselves. Nothing here validates or
 * converts values, and toString lists every field for logging.
 */
package com.gy.jaltenia.dal;

import java.io.Serializable;

public class CertDetailBean implements Serializable {
    private String id;
    /**
     * contractId is a plain string with no link to any other object; the bean only keeps what it
     * is given.
     */
    private String contractId;
    private String signCertType;
    private String fieldName;
    private String signerName;
    /**
     * signTime, beginTime and endTime are stored as given with no format enforced, so comparing
     * them requires parsing first.
     */
    private String signTime;
    private String signReason;
    private String serialNo;
    private String beginTime;
    private String endTime;
    private String algorithm;
    private String ca;
    private String owner;
    /**
     * x, y, width and height are Strings here, while CertListBean keeps fields of the same names
     * as doubles, so moving values between the two beans requires parsing.
     */
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * The only primitive field, so an unset page reads as 0 rather than null.
     */
    private int page;


    public String getAlgorithm() {
        return algorithm;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getCa() {
        return ca;
    }

    public String getContractId() {
        return contractId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public int getPage() {
        return page;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSignCertType() {
        return signCertType;
    }

    public String getSignReason() {
        return signReason;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getSignerName() {
        return signerName;
    }

    public String getWidth() {
        return width;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Accepts any int, including 0 or negatives; no range check is made.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setSignCertType(String signCertType) {
        this.signCertType = signCertType;
    }

    public void setSignReason(String signReason) {
        this.signReason = signReason;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // Unset String fields print as the text null inside quotes, e.g. id='null', because string
        // concatenation turns a null reference into "null"; page prints unquoted.
        return "CertDetailBean{" +
                "id='" + id + '\'' +
                ", contractId='" + contractId + '\'' +
                ", signCertType='" + signCertType + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", signerName='" + signerName + '\'' +
                ", signTime='" + signTime + '\'' +
                ", signReason='" + signReason + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", algorithm='" + algorithm + '\'' +
                ", ca='" + ca + '\'' +
                ", owner='" + owner + '\'' +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", page=" + page +
                '}';
    }
}
