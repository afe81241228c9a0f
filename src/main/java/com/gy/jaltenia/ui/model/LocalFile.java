package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class LocalFile implements Serializable {
    private String name;
    private String path;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The index letter the file list sorts by: a name's first letter, "#" for a digit (sorted
     * first) and "@" for anything else (sorted last).
     */
    public String getLetter() {
        char first = name == null || name.isEmpty() ? '@' : Character.toUpperCase(name.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        return first >= '0' && first <= '9' ? "#" : "@";
    }
}
