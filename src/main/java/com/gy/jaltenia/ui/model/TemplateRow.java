/*
 * Plain Serializable holder for one row of a template list, filled through its setters and read
 * through its getters. The type field is an int the caller sets to tell the kind of row. companyId
 * and categoryId are stored, but only the type, the two names, the count and the list can be read
 * back.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.TemplateItem;
import java.io.Serializable;
import java.util.ArrayList;

public class TemplateRow implements Serializable {
    private int type;
    private String companyId;
    private String companyName;
    /**
     * The count is set on its own and is not derived from templates, so the two can differ.
     */
    private int templatesCount;
    private String categoryId;
    private String categoryName;
    /**
     * The list is stored and returned as the same reference, so later changes the caller makes to
     * it show in this row.
     */
    private ArrayList<TemplateItem> templates;

    public void setType(int type) {
        this.type = type;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTemplatesCount(int templatesCount) {
        this.templatesCount = templatesCount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTemplates(ArrayList<TemplateItem> templates) {
        this.templates = templates;
    }

    public int getType() {
        return type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getTemplatesCount() {
        return templatesCount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<TemplateItem> getTemplates() {
        return templates;
    }
}
