/*
 * A lighter employee entry in which user and contract are plain strings rather than objects.
 * Departments appear both as one id and as a list of ids. Pinyin, sortLetter and searchResource
 * can be set after loading; the rest is read-only.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class EmployeeDesc implements Serializable {
    private String id;
    private String name;
    private String user;
    private String contract;
    /**
     * DepartmentId and departmentIds are separate fields, and nothing here checks that the single
     * id appears in the list.
     */
    private String departmentId;
    private ArrayList<String> departmentIds;
    private String pinyin;
    private String sortLetter;
    private String searchResource;
    private boolean dismissed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public String getContract() {
        return contract;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public ArrayList<String> getDepartmentIds() {
        return departmentIds;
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

    public String getSearchResource() {
        return searchResource;
    }

    public void setSearchResource(String searchResource) {
        this.searchResource = searchResource;
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
