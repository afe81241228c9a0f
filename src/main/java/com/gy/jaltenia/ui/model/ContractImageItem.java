/*
 * Holds a contract photo's two paths, a float array of clip values and a check flag, and can copy
 * itself. clone returns an item whose clip array is separate from the source's, while the path
 * strings stay shared, which strings allow because they cannot change.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

/**
 * A photo taken for a contract: the original file, the processed file and the clip corners.
 */
public class ContractImageItem implements Serializable, Cloneable {
    private String originalPath;
    private String path;
    /**
     * Held by reference: getClipRect returns the stored array and setClipRect stores the caller's
     * array, so only clone separates two items' clip values.
     */
    private float[] clipRect;
    private boolean check;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float[] getClipRect() {
        return clipRect;
    }

    public void setClipRect(float[] clipRect) {
        this.clipRect = clipRect;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public ContractImageItem clone() {
        try {
            ContractImageItem item = (ContractImageItem) super.clone();
            // super.clone copies only the array reference, so the array is cloned here to stop
            // edits to one item's clip values reaching the other; a null array stays null in the
            // copy.
            if (clipRect != null) {
                item.clipRect = clipRect.clone();
            }
            return item;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable, so it is rethrown as an
            // error rather than a checked exception.
            throw new AssertionError(e);
        }
    }
}
