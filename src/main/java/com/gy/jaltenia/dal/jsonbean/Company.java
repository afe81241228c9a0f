/*
 * Describes a company: id, name, tenant type, register number, an auth flag with its
 * AuthLevelType, fee details and a list of Category. Only id and name have setters.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.AuthLevelType;
import java.io.Serializable;
import java.util.ArrayList;

public class Company implements Serializable {
    private String id;
    private String name;
    private String tenantType;
    private String registerNo;
    private boolean auth;
    private AuthLevelType authLevel;
    private FeeInfo feeInfo;
    private ArrayList<Category> categories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTenantType() {
        return tenantType;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public boolean isAuth() {
        return auth;
    }

    public AuthLevelType getAuthLevel() {
        return authLevel;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * company. It is null when no categories were supplied.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }
}
