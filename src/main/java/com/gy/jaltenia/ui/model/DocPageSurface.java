/*
 * Holds a page's width and height as boxed Integers, so either may be null until it is set.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class DocPageSurface implements Serializable {
    private Integer width;
    private Integer height;

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
