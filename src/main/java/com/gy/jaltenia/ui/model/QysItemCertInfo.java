/*
 * Carries the certificate details chosen for one document: the apply type (PERSONAL unless
 * changed), an optional company id and name, the authNewCompany flag and the stored CertDbEntity.
 * hasApplyCert is derived rather than stored; it is true only while that entity is non-null, so
 * setting or clearing the entity is the single switch for it.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.jaltenia.library.greendao.entities.CertDbEntity;

import java.io.Serializable;

public class QysItemCertInfo implements Serializable {

    private String docId;

    // 证书申请类型，默认个人证书
    private  CertApplyType applyType = CertApplyType.PERSONAL;
    private String companyId;
    private boolean authNewCompany;
    private String name;
    private CertDbEntity entity;

    public CertApplyType getApplyType() {
        return applyType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDocId() {
        return docId;
    }

    public CertDbEntity getEntity() {
        return entity;
    }

    public String getName() {
        return name;
    }

    // 已有证书实体即视为已申请
    public boolean hasApplyCert() {
        return entity!= null;
    }

    public boolean isAuthNewCompany() {
        return authNewCompany;
    }

    public void setApplyType(CertApplyType applyType) {
        this.applyType = applyType;
    }

    public void setAuthNewCompany(boolean authNewCompany) {
        this.authNewCompany = authNewCompany;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * Passing null makes hasApplyCert return false again; no other field is touched.
     */
    public void setEntity(CertDbEntity entity) {
        this.entity = entity;
    }

    public void setName(String name) {
        this.name = name;
    }
}
