/*
 * Pairs a name with a page number. Fields are set only through the two-argument constructor,
 * because there are no setters.
 */
package com.gy.jaltenia.ui.model;

public class NamedPage {
    private int page;
    private String name;

    public NamedPage() {
    }

    public int getPage() {
        return page;
    }

    public String getName() {
        return name;
    }

    public NamedPage(String name, int page) {
        this.name = name;
        this.page = page;
    }
}
