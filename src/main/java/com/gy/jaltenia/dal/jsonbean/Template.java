/*
 * Groups one company's templates both as a flat list and by category, with a separate count.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements Serializable {
    private String companyId;
    private String companyName;
    /**
     * templatesCount is stored on its own and is not derived from the templates list, so the two
     * can differ.
     */
    private int templatesCount;
    private ArrayList<TemplateItem> templates;
    private ArrayList<TemplateCategory> categories;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getTemplatesCount() {
        return templatesCount;
    }

    public ArrayList<TemplateItem> getTemplates() {
        return templates;
    }

    public ArrayList<TemplateCategory> getCategories() {
        return categories;
    }
}
