/*
 * Records an id, a docId, a title and a page count, written only through setters; pageCount starts
 * at zero.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class DocumentGroup implements Serializable {
    private String id;
    private String docId;
    private String title;
    private int pageCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
