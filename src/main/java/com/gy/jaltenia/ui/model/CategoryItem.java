/*
 * Carries one category name, set and read with no checks; it is null until set.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
