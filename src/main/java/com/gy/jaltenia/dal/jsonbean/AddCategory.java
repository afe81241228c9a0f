/*
 * Serializable holder for a new contract category's admin, company, type, name and seals. It has
 * setters only.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddCategory implements Serializable {
    private String adminId;
    private String company;
    private String type;
    private String categoryName;
    /**
     * setSeals stores the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<String> seals;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSeals(ArrayList<String> seals) {
        this.seals = seals;
    }
}
