/*
 * Serializable bundle of the data used to start a contract: name, expiry, sender category and
 * identity, sign type, documents and signatories. Getters return the stored lists themselves, so
 * changes a caller makes to them change this object too.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.Document;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractStartData implements Serializable {

    private String id;
    private String contractName;
    /**
     * Both lists start empty, so their getters return non-null unless a setter stores null.
     */
    private ArrayList<Document> docFileList = new ArrayList<>();
    private String expireTime;
    /**
     * Starts as an empty string, as does extraInfo, so both read as empty rather than null until
     * set.
     */
    private String snInfo = "";
    private String extraInfo = "";  //扩展参数

    private String senderCategoryId;
    private String senderCategoryName;    //发起的合同类型名称
    private String senderType;
    private String senderId;
    private String senderName;

    /**
     * Zero until setSignType is called; no range is checked.
     */
    private int signType;
    private ArrayList<SignatoryItem> signatories=new ArrayList<>();

    public String getContractName() {
        return contractName;
    }

    public ArrayList<Document> getDocFileList() {
        return docFileList;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    public String getSenderCategoryId() {
        return senderCategoryId;
    }

    public String getSenderCategoryName() {
        return senderCategoryName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderType() {
        return senderType;
    }

    public int getSignType() {
        return signType;
    }

    public ArrayList<SignatoryItem> getSignatories() {
        return signatories;
    }

    public String getSnInfo() {
        return snInfo;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setDocFileList(ArrayList<Document> docFileList) {
        this.docFileList = docFileList;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSenderCategoryId(String senderCategoryId) {
        this.senderCategoryId = senderCategoryId;
    }

    public void setSenderCategoryName(String senderCategoryName) {
        this.senderCategoryName = senderCategoryName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setSignatories(ArrayList<SignatoryItem> signatories) {
        this.signatories = signatories;
    }

    public void setSnInfo(String snInfo) {
        this.snInfo = snInfo;
    }
}
