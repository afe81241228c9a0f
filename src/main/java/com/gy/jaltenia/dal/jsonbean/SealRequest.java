/*
 * Gathers everything about one seal use request: identifiers and text, applicant and creator
 * names, counts, permission-style flags, the current activity, two SealAuth objects, and lists of
 * tasks, logs, images and documents. Every field is read-only through this class. The device
 * reuses PhysicalSealWithDevice.Device, so one device type serves both the physical seal list and
 * a request.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A request to use a physical seal, with its flow, its device and its use records.
 */
public class SealRequest implements Serializable {
    private String id;
    private String sn;
    private String subject;
    private String description;
    private String categoryName;
    private String tenantId;
    private String sealId;
    private String sealName;
    private String authSealName;
    private String creatorName;
    private String applyerName;
    private String createTime;
    /**
     * count is kept as a String while leftCount is an int, so any arithmetic between them needs a
     * parse first.
     */
    private String count;
    private int leftCount;
    /**
     * Primitive fields such as this one read as zero or false when absent, never null.
     */
    private double photoDelayTime;
    private boolean photo;
    private boolean currentAuditor;
    private boolean currentAuthor;
    private boolean recall;
    private boolean alter;
    private boolean deletable;
    private KeyName status;
    private CurrentActivity currentActivity;
    private PhysicalSealWithDevice.Device device;
    private SealAuth sealAuth;
    /**
     * A second SealAuth held apart from sealAuth; either one may be null on its own.
     */
    private SealAuth otherAuth;
    private ArrayList<Task> tasks;
    /**
     * sealLogs and authLogs both hold SealAuth entries, so one type serves each log kind; either
     * list may be null.
     */
    private ArrayList<SealAuth> sealLogs;
    private ArrayList<SealAuth> authLogs;
    private ArrayList<SealUsageImage> afterImages;
    /**
     * doc and documents are two separate Document lists; nothing here keeps them in step.
     */
    private ArrayList<Document> doc;
    private ArrayList<Document> documents;

    public String getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getSealId() {
        return sealId;
    }

    public String getSealName() {
        return sealName;
    }

    public String getAuthSealName() {
        return authSealName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getApplyerName() {
        return applyerName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCount() {
        return count;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public double getPhotoDelayTime() {
        return photoDelayTime;
    }

    public boolean isPhoto() {
        return photo;
    }

    public boolean isCurrentAuditor() {
        return currentAuditor;
    }

    public boolean isCurrentAuthor() {
        return currentAuthor;
    }

    public boolean isRecall() {
        return recall;
    }

    public boolean isAlter() {
        return alter;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public KeyName getStatus() {
        return status;
    }

    public CurrentActivity getCurrentActivity() {
        return currentActivity;
    }

    public PhysicalSealWithDevice.Device getDevice() {
        return device;
    }

    public SealAuth getSealAuth() {
        return sealAuth;
    }

    public SealAuth getOtherAuth() {
        return otherAuth;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public ArrayList<SealAuth> getSealLogs() {
        return sealLogs;
    }

    public ArrayList<SealAuth> getAuthLogs() {
        return authLogs;
    }

    public ArrayList<SealUsageImage> getAfterImages() {
        return afterImages;
    }

    public ArrayList<Document> getDoc() {
        return doc;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    /**
     * Only the id of the current activity is carried.
     */
    public static class CurrentActivity implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
