/*
 * Holds a file key string with an integer height and width as a Serializable value object; the
 * fields stay null or 0 until set, and no value is checked.
 */
package com.gy.jaltenia.dal;

import java.io.Serializable;

public class AutoSealResult implements Serializable {
    private String filekey;

    private int height;

    private int width;

    public String getFileKey() {
        return filekey;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setFileKey(String filekey) {
        this.filekey = filekey;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
