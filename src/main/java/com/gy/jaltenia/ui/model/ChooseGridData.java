/*
 * Describes one titled grid of choices: a column count and a list of item data, all set once by
 * the constructor.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseGridData implements Serializable {
    private String title;
    private int column;
    private ArrayList<ChooseGridItemData> itemDataList;

    /**
     * The list is kept by reference, so the caller and getItemDataList share one list object.
     */
    public ChooseGridData(String title, int column, ArrayList<ChooseGridItemData> itemDataList) {
        this.title = title;
        this.column = column;
        this.itemDataList = itemDataList;
    }

    public String getTitle() {
        return title;
    }

    public int getColumn() {
        return column;
    }

    public ArrayList<ChooseGridItemData> getItemDataList() {
        return itemDataList;
    }
}
