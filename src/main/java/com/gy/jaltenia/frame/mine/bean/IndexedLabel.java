/*
 * Plain grouping of an integer index with a label and a value. It can be built empty or filled all
 * at once.
 */
package com.gy.jaltenia.frame.mine.bean;

public class IndexedLabel {
    public int index;
    public String label;
    public String value;

    public IndexedLabel() {
    }

    public IndexedLabel(int index, String label, String value) {
        this.index = index;
        this.label = label;
        this.value = value;
    }
}
