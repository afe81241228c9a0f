/*
 * Describes one record with id, status and reason strings, plus a user name with its create time
 * and an operator name with its operate time.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ExpRecordsBean implements Serializable {
    private String id;
    /**
     * Status and both times are plain strings, so sorting by time or matching a status needs
     * parsing or equals.
     */
    private String status;
    private String userName;
    private String createTime;
    private String operatorName;
    private String operateTime;
    private String reason;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getReason() {
        return reason;
    }
}
