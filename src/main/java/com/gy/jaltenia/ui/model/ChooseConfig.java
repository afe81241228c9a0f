/*
 * Bundles a title, a span count and a list of choice items, all fixed at construction and then
 * only read.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseConfig implements Serializable {
    private int spanCount;
    private String title;
    private ArrayList<ChooseItem> items;

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through getItems.
     */
    public ChooseConfig(int spanCount, String title, ArrayList<ChooseItem> items) {
        this.spanCount = spanCount;
        this.title = title;
        this.items = items;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ChooseItem> getItems() {
        return items;
    }
}
