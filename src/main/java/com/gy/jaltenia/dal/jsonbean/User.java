/*
 * Serializable user record with an id, a name, contact details, shieldIdcard, a tenant type, two
 * flags and FeeInfo. There are no setters and no constructor taking values. The fields therefore
 * stay null or false unless something that writes private fields sets them, such as reflection or
 * deserialization.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String email;
    private String contact;
    private String shieldIdcard;
    private String tenantType;
    private boolean realNamed;
    private boolean virtual;
    private FeeInfo feeInfo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getShieldIdcard() {
        return shieldIdcard;
    }

    public String getTenantType() {
        return tenantType;
    }

    public boolean isRealNamed() {
        return realNamed;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }
}
