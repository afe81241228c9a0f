/*
 * Names one template category and lists its entries, using the same TemplateItem type that
 * Template keeps in its flat list.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateCategory implements Serializable {
    private String categoryId;
    private String categoryName;
    private ArrayList<TemplateItem> templates;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<TemplateItem> getTemplates() {
        return templates;
    }
}
