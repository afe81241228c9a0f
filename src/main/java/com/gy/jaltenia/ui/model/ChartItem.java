/*
 * Pairs a text label with an int value; the constructor fixes both, and no setters exist.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class ChartItem implements Serializable {
    private String label;
    private int value;

    public ChartItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
