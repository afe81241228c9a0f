/*
 * Holds one rendered page image of a document: its page number, deletion flag, pixel size as
 * strings, physical size as doubles and the stampers placed on it. The physical size defaults to
 * 210 by 297, which is the same 297 that getRateWithA4 divides by, so an untouched instance has a
 * rate of exactly 1.0.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文档图片bean
 */
public class DocImg implements Serializable {

    private String id;
    private String docId;
    private int pageNo;
    private boolean delete;
    private String width = "1080";
    private String height = "1920";
    private double measureWidth = 210;
    private double measureHeight = 297;
    private  ArrayList<Stamper> stampers;

    public String getDocId() {
        return docId;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public double getMeasureHeight() {
        return measureHeight;
    }

    public double getMeasureWidth() {
        return measureWidth;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Divides the larger physical side by 297, so orientation does not matter. Defaults give
     * max(297, 210) / 297 = 1.0; measureWidth 420 with measureHeight 297 gives 420 / 297 ≈ 1.414.
     */
    public float getRateWithA4() {
        return (float) (Math.max(measureHeight, measureWidth) / 297);
    }

    /**
     * Returns the stored list itself, or null if never set, so callers that change it change this
     * page's stampers.
     */
    public  ArrayList<Stamper> getStampers() {
        return stampers;
    }

    public String getWidth() {
        return width;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeasureHeight(double measureHeight) {
        this.measureHeight = measureHeight;
    }

    public void setMeasureWidth(double measureWidth) {
        this.measureWidth = measureWidth;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setStampers( ArrayList<Stamper> stampers) {
        this.stampers = stampers;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Leaves out the physical size and stampers, so two pages with different stampers can print
     * the same.
     */
    @Override
    public String toString() {
        return "DocImg{" +
                "id='" + id + '\'' +
                ", docId='" + docId + '\'' +
                ", pageNo=" + pageNo +
                ", delete=" + delete +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
