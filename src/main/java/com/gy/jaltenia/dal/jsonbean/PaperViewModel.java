package com.gy.jaltenia.dal.jsonbean;

import android.graphics.Point;
import java.io.Serializable;

/**
 * One page of a document as the signing and position screens lay it out: its size on the
 * server (width, height), its size on screen (viewWidth, viewHeight) and where it stands.
 */
public class PaperViewModel implements Serializable {
    private int index;
    private int pageNumber;
    private int pageTotal;
    private int width;
    private int height;
    private int viewWidth;
    private int viewHeight;
    private double measureWidth;
    private double measureHeight;
    private String docId;
    private String docName;
    private String imgUrl;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public double getMeasureWidth() {
        return measureWidth;
    }

    public void setMeasureWidth(double measureWidth) {
        this.measureWidth = measureWidth;
    }

    public double getMeasureHeight() {
        return measureHeight;
    }

    public void setMeasureHeight(double measureHeight) {
        this.measureHeight = measureHeight;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Moves the centre of an item of the given size so that the whole item stays on the page.
     */
    public int[] constrainItemLayout(Point center, int[] size) {
        return new int[]{clamp(center.x, size[0] / 2, viewWidth - size[0] / 2),
                clamp(center.y, size[1] / 2, viewHeight - size[1] / 2)};
    }

    /**
     * An across-page seal sits on the page's right edge: only its height moves, within the page.
     */
    public int[] constrainAcrossSignLayout(Point center, int[] size) {
        return new int[]{viewWidth - size[0] / 2, clamp(center.y, size[1] / 2, viewHeight - size[1] / 2)};
    }

    public int[] constrainAcrossItemLayout(Point center, int[] size) {
        return constrainAcrossSignLayout(center, size);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
