/*
 * Carries a tenant's id, name and status, plus a contact, an enterprise id and an admin flag. The
 * three tenant fields have setters so they can be replaced in place, while contact, enterpriseId
 * and admin are read-only through this class.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.TenantStatusType;
import java.io.Serializable;

public class Profile implements Serializable {
    private String tenantId;
    private String tenantName;
    private TenantStatusType tenantStatus;
    private String contact;
    private String enterpriseId;
    /**
     * Primitive, so it reads false when never set rather than null.
     */
    private boolean admin;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public TenantStatusType getTenantStatus() {
        return tenantStatus;
    }

    public void setTenantStatus(TenantStatusType tenantStatus) {
        this.tenantStatus = tenantStatus;
    }

    public String getContact() {
        return contact;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public boolean isAdmin() {
        return admin;
    }
}
