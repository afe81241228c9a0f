/*
 * Holds a seal's width, height and label; width and height are settable ints, while label is
 * read-only.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class SealSpec implements Serializable {
    /**
     * Both sizes default to 0 when unset.
     */
    private int width;
    private int height;
    private String label;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLabel() {
        return label;
    }
}
