/*
 * Records one authorization to use a seal: who holds it, what it covers, when it was made and
 * completed, a code, remaining and used counts, a photo flag and exp records. Only createTime can
 * be set through this class.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.List;

public class SealAuth implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String businessId;
    private String subject;
    private String createTime;
    private String completeTime;
    private String vertifyCode;
    /**
     * Counts are ints and read 0 when never set, so zero left cannot be told apart from an absent
     * value.
     */
    private int leftCount;
    private int usedCount;
    private boolean photo;
    /**
     * May be null; getExpRecords hands back the list itself.
     */
    private List<ExpRecordsBean> expRecords;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getSubject() {
        return subject;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public boolean isPhoto() {
        return photo;
    }

    public List<ExpRecordsBean> getExpRecords() {
        return expRecords;
    }
}
