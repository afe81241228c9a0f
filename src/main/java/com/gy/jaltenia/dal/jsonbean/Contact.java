/*
 * Serializable bean holding one contact entry. It records the entry's identity, owning tenant,
 * recipient, the contact value and its kind, a real-name flag and a status. It also carries
 * display and search helpers: pinyin, sort letter, company name and search resource. Accessors
 * read and write the fields with no checks, and toString renders every field into one line.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

/**
 * Because it implements Serializable, any field added later must be serializable or marked
 * transient, or Java serialization of a Contact fails with NotSerializableException.
 */
public class Contact implements Serializable {
    // id
    private String id;
    // 所有人
    private String owner;
    // 所属企业
    private String tenantId;
    // 所属企业名
    private String tenantName;
    // 类型
    private String type;
    // 收件人id
    private String recipientId;
    // 收件人名称
    private String recipientName;
    // 联系方式
    private String contact;
    // 联系类型
    private String contactType;
    // 是否实名认证
    private boolean realnamed;
    // 联系方式状态
    private String status;
    // 状态描述
    private String statusDesc;
    // 联系人系统id
    private Long systemId;


    // 名字的拼音
    private String pinyin;
    // 首字母
    private String sortLetter;
    // 企业名
    private String companyName;
    // 检索资源
    private String searchResource;


    /**
     * Getters and setters pass references straight through with no validation. Null or empty
     * strings are stored and returned unchanged, and the caller is responsible for any consistency
     * between related fields, such as tenantId and tenantName.
     */
    public String getCompanyName() {
        return companyName;
    }

    public String getContact() {
        return contact;
    }

    public String getContactType() {
        return contactType;
    }

    public String getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSearchResource() {
        return searchResource;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    /**
     * Boxed Long, so this returns null until setSystemId is called. Assigning the result to a
     * primitive long while it is unset throws NullPointerException on unboxing.
     */
    public Long getSystemId() {
        return systemId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getType() {
        return type;
    }

    /**
     * Primitive boolean, so a fresh Contact reports false. An entry that was never set cannot be
     * told apart from one explicitly marked not real-named.
     */
    public boolean isRealnamed() {
        return realnamed;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRealnamed(boolean realnamed) {
        this.realnamed = realnamed;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSearchResource(String searchResource) {
        this.searchResource = searchResource;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes except type and statusDesc, which, like
        // realnamed and systemId, are printed bare. Null values appear as the text null. For
        // example, id "a1" with type unset renders as Contact{id='a1', ..., type=null, ...}.
        return "Contact{" +
                "id='" + id + '\'' +
                ", owner='" + owner + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", tenantName='" + tenantName + '\'' +
                ", type=" + type +
                ", recipientId='" + recipientId + '\'' +
                ", recipientName='" + recipientName + '\'' +
                ", contact='" + contact + '\'' +
                ", contactType='" + contactType + '\'' +
                ", realnamed=" + realnamed +
                ", status='" + status + '\'' +
                ", statusDesc=" + statusDesc +
                ", systemId=" + systemId +
                ", pinyin='" + pinyin + '\'' +
                ", sortLetter='" + sortLetter + '\'' +
                ", companyName='" + companyName + '\'' +
                ", searchResource='" + searchResource + '\'' +
                '}';
    }
}
