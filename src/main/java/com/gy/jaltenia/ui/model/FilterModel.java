package com.gy.jaltenia.ui.model;

import java.io.Serializable;

/**
 * One choice of a list filter: its kind (type), the text shown, whether it is chosen or can be
 * chosen, and the value it filters by.
 */
public class FilterModel<T extends Serializable> implements Serializable, Cloneable {
    private int type;
    private String title;
    private boolean checked;
    private boolean enable;
    private T data;

    public FilterModel() {
        enable = true;
    }

    public FilterModel(int type, String title, boolean checked, T data) {
        this.type = type;
        this.title = title;
        this.checked = checked;
        this.data = data;
        enable = true;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public FilterModel<T> clone() throws CloneNotSupportedException {
        return (FilterModel<T>) super.clone();
    }
}
