/*
 * Describes one payment choice with an int img value, a name, a description and a checked flag,
 * all mutable.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class PaymentItem implements Serializable {
    private int img;
    private String name;
    private String desc;
    /**
     * Defaults to false; setChecked changes only this item, so keeping a single choice checked
     * across a list is up to the caller.
     */
    private boolean checked;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
