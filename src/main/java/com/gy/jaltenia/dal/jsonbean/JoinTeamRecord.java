/*
 * Holds a tenant id, its name and a status string, all read-only and null unless filled by
 * deserialization.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class JoinTeamRecord implements Serializable {
    private String tenant;
    private String tenantName;
    private String status;

    public String getTenant() {
        return tenant;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getStatus() {
        return status;
    }
}
