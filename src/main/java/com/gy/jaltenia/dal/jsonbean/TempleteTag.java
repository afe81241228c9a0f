/*
 * Serializable tag with a name that is only read here and a selected flag that callers can switch
 * on or off.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class TempleteTag implements Serializable {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
