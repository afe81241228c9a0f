/*
 * Describes one local file by its name, path, a type string and an int download type, all mutable
 * through setters.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class LocalFileBean implements Serializable {
    private String fileName;
    private String filePath;
    /**
     * fileType is free text and is not checked against any list here.
     */
    private String fileType;
    /**
     * downloadType is a bare int that defaults to 0; its codes are whatever callers agree on.
     */
    private int downloadType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
