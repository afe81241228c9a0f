/*
 * Carries one attachment's identifiers, file keys, sign counters and flags, plus a list of
 * PagesBean entries, each with a page number and a size. Progress is the only field callers can
 * change. Every other value comes only through deserialization or reflection, and is null, zero or
 * false otherwise.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.List;

public class Attachment implements Serializable {
    private String id;
    private String signatoryId;
    private String title;
    private String fileKey;
    private String pdfKey;
    private String fileType;
    private String uploadUserName;
    private int signedCount;
    private int count;
    private int progress;
    private boolean required;
    private boolean needSign;
    private boolean viewable;
    private List<PagesBean> pages;

    public String getId() {
        return id;
    }

    public String getSignatoryId() {
        return signatoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getPdfKey() {
        return pdfKey;
    }

    public String getFileType() {
        return fileType;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public int getSignedCount() {
        return signedCount;
    }

    public int getCount() {
        return count;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Progress has the only setter, and it is kept apart from signedCount and count, so changing
     * progress does not update either counter.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public boolean isViewable() {
        return viewable;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this
     * attachment. It is null when no pages were supplied.
     */
    public List<PagesBean> getPages() {
        return pages;
    }

    /**
     * Being static, it can exist without an Attachment instance. It must stay Serializable because
     * serializing an Attachment also writes its pages.
     */
    public static class PagesBean implements Serializable {
        private String id;
        private String docId;
        private int pageNo;
        private int width;
        private int height;

        public String getId() {
            return id;
        }

        public String getDocId() {
            return docId;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
