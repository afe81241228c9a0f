/*
 * Groups NamedPage entries together with a count and a scale factor.
 */
package com.gy.jaltenia.ui.model;

import java.util.ArrayList;
import java.util.List;

public class SignItemGroup {
    private int count;
    private float scale;
    /**
     * Starts as an empty list, so getItems is non-null unless setItems is later given null. The
     * count field is kept independently and is not derived from this list.
     */
    private List<NamedPage> items = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public List<NamedPage> getItems() {
        return items;
    }

    public float getScale() {
        return scale;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<NamedPage> items) {
        this.items = items;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
