/*
 * Pairs one Company with a checked flag. The no-argument constructor leaves company null and the
 * flag false until the setters run.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.Company;

import java.io.Serializable;

public class RoleItem implements Serializable {

    private Company company;
    private boolean isChecked;

    public RoleItem() {
    }

    public Company getCompany() {
        return company;
    }


    public boolean isChecked() {
        return isChecked;
    }


    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public RoleItem(Company company, boolean isChecked) {
        this.company = company;
        this.isChecked = isChecked;
    }
}
