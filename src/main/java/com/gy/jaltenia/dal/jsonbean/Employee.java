/*
 * Describes one employee: id, name, contact and join time, the User, Company and Department it
 * belongs to, its Role list and five flags. Only id, name, pinyin and sortLetter have setters;
 * everything else is read-only here.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Employee implements Serializable {
    private String id;
    private String name;
    private String contact;
    private String joinTime;
    /**
     * Pinyin and sortLetter can be set after the object exists. Nothing here derives them from
     * name or from each other.
     */
    private String pinyin;
    private String sortLetter;
    /**
     * Serializing an employee also writes its User, Company, Department and roles, so each of
     * those classes must be Serializable as well.
     */
    private User user;
    private Company company;
    private Department department;
    private ArrayList<Role> roles;
    private boolean admin;
    private boolean legalPerson;
    private boolean sealAdmin;
    private boolean dismissed;
    private boolean hiddenInfo;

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

    public String getContact() {
        return contact;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public User getUser() {
        return user;
    }

    public Company getCompany() {
        return company;
    }

    public Department getDepartment() {
        return department;
    }

    /**
     * Returns the stored list itself, not a copy. It is null when no roles were supplied.
     */
    public ArrayList<Role> getRoles() {
        return roles;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isLegalPerson() {
        return legalPerson;
    }

    public boolean isSealAdmin() {
        return sealAdmin;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isHiddenInfo() {
        return hiddenInfo;
    }
}
