/*
 * Holds a tenant id, a tenant name and a JoinCompanyRecordStatus, each written through a setter.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class JoinRecordItem implements Serializable {
    private String tenantId;
    private String tenantName;
    /**
     * Null until setStatus is called, so readers of getStatus must allow for a null value.
     */
    private JoinCompanyRecordStatus status;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setStatus(JoinCompanyRecordStatus status) {
        this.status = status;
    }

    public String getTenantName() {
        return tenantName;
    }

    public JoinCompanyRecordStatus getStatus() {
        return status;
    }
}
