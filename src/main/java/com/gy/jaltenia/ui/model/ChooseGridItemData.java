/*
 * Pairs an int img value with a name; the constructor sets both once, and they are only read after
 * that.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class ChooseGridItemData implements Serializable {
    private int img;
    private String name;

    public ChooseGridItemData(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
