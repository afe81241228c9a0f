/*
 * Holds one company choice: an id, a name, a tenant type and whether it is selected, each changed
 * through its own setter.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class CompanySelectItem implements Serializable {
    private String id;
    private String name;
    private String tenantType;
    /**
     * Starts false, so a new item is unselected until setSelected(true) is called.
     */
    private boolean selected;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTenantType(String tenantType) {
        this.tenantType = tenantType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
