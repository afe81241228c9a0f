/*
 * Tracks one image file through processing: its original path, the path of the result, a
 * compressed flag and a serializedID number, all plain mutable fields.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class CompressImage implements Serializable {
    /**
     * serializedID is an ordinary per-instance field, written and serialized like the others, not
     * the static serialVersionUID.
     */
    private long serializedID;
    private String originalPath;
    private String path;
    /**
     * False by default, so a new item reads as not compressed until setCompressed(true) is called.
     */
    private boolean compressed;

    public long getSerializedID() {
        return serializedID;
    }

    public void setSerializedID(long serializedID) {
        this.serializedID = serializedID;
    }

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

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
