/*
 * Holds one filter choice with an int type, a name, a selected flag and two values of one
 * Serializable type T. The no-argument constructor leaves every field at its default for the
 * setters to fill. The four-argument constructor sets everything except value.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

/**
 * One choice of the old contract filter: its kind, its text, whether it is chosen, and what it filters by.
 */
public class FilterCondition<T extends Serializable> implements Serializable {
    /**
     * type is a plain int, so its meaning comes from whatever codes callers pass.
     */
    private int type;
    private String name;
    private boolean selected;
    private T data;
    /**
     * Only setValue writes this field, so it stays null after either constructor until that call.
     */
    private T value;

    public FilterCondition() {
    }

    public FilterCondition(int type, String name, boolean selected, T data) {
        this.type = type;
        this.name = name;
        this.selected = selected;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
