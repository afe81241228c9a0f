/*
 * Holds a tag's id and name for reading; the class itself never sets them.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class TagBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
