/*
 * Holds a menu entry's int icon value and its title, which are set and read through plain
 * accessors with no checks.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class MenuItem implements Serializable {
    private int icon;
    private String title;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
