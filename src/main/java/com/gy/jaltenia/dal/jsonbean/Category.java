/*
 * Describes one category with an id, a name, a type, a signatory count and two flags. Only name
 * and tagSelected can be changed; the rest is read-only.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class Category implements Serializable {
    private String id;
    private String name;
    private String type;
    private int signatoryCount;
    private boolean primary;
    private boolean tagSelected;

    /**
     * Because type is a plain String, nothing keeps it to these two values. Compare it with
     * equals, not ==, since == tests identity.
     */
    public static final String TYPE_CONTRACT = "CONTRACT";
    public static final String TYPE_SEAL = "SEAL";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getSignatoryCount() {
        return signatoryCount;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isTagSelected() {
        return tagSelected;
    }

    /**
     * Changes only this instance, so other objects built from the same data keep their own value.
     */
    public void setTagSelected(boolean tagSelected) {
        this.tagSelected = tagSelected;
    }
}
