/*
 * Holds one row of contract summary data as a serializable bean: names, category, times, seal
 * details, status, receivers, counters, and a small nested Contract object carrying a join type
 * and a contract type. Values are stored and returned unchanged, except receivers. getReceivers
 * passes that value through ProprietaryNames.replaceUnknownCompany on every read, while
 * setReceivers keeps the raw string.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.util.ProprietaryNames;

import java.io.Serializable;

/**
 * Serializable. The nested Contract class also implements Serializable, since an instance of it is
 * stored in the contract field.
 */
public class ContractListEntity implements Serializable {
    private String applyerName;
    private String authSealName;
    private String categoryName;
    private String categoryType;
    private String completeTime;
    private Contract contract;
    private String currentTime;
    /**
     * The field and both of its accessors use the spelling decription.
     */
    private String decription;
    private String draftsman;
    private String endTime;
    /**
     * expCount and sealUsageCount are ints that default to 0. The explicit = 0 on sealUsageCount
     * sets the same value.
     */
    private int expCount;
    private String sealName;
    private String sn;
    private String status;
    private String statusDesc;
    private String subject;
    private String tenantId;
    private String entityId;//合同id
    private String createTime;
    private String expireTime;
    private String receivers;
    private int sealUsageCount = 0;
    /**
     * Primitive boolean, false until setEndTimeShow is called.
     */
    private boolean endTimeShow;

    public String getApplyerName() {
        return applyerName;
    }

    public String getAuthSealName() {
        return authSealName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public Contract getContract() {
        return contract;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDecription() {
        return decription;
    }

    public String getDraftsman() {
        return draftsman;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public int getExpCount() {
        return expCount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    /**
     * Applies ProprietaryNames.replaceUnknownCompany on each call, so the stored field keeps the
     * raw text and only reads see the processed form. A null receivers value is handed to that
     * helper as is.
     */
    public String getReceivers() {
        return ProprietaryNames.replaceUnknownCompany(receivers);
    }

    public String getSealName() {
        return sealName;
    }

    public int getSealUsageCount() {
        return sealUsageCount;
    }

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getSubject() {
        return subject;
    }

    public String getTenantId() {
        return tenantId;
    }

    public boolean isEndTimeShow() {
        return endTimeShow;
    }

    public void setApplyerName(String applyerName) {
        this.applyerName = applyerName;
    }

    public void setAuthSealName(String authSealName) {
        this.authSealName = authSealName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public void setDraftsman(String draftsman) {
        this.draftsman = draftsman;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeShow(boolean endTimeShow) {
        this.endTimeShow = endTimeShow;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setExpCount(int expCount) {
        this.expCount = expCount;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Stores the raw text. The processing happens only on read, in getReceivers.
     */
    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public void setSealUsageCount(int sealUsageCount) {
        this.sealUsageCount = sealUsageCount;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Contract is an inner, non-static class. Each instance holds a hidden reference to a
     * ContractListEntity and must be created through one, as outer.new Contract(). As a result,
     * Java serialization of a Contract also writes that enclosing entity.
     */
    public class Contract implements Serializable{
        private String joinType;

        public String getContractType() {
            return contractType;
        }

        public String getJoinType() {
            return joinType;
        }

        public void setContractType(String contractType) {
            this.contractType = contractType;
        }

        public void setJoinType(String joinType) {
            this.joinType = joinType;
        }

        /**
         * Declared after the accessors that use it, and null until set.
         */
        private String contractType;
    }
}
