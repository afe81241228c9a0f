/*
 * Holds an icon int, a name and a title; the setters only write them, as the class has no getters.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class ChooseItem implements Serializable {
    private int icon;
    private String name;
    private String title;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
