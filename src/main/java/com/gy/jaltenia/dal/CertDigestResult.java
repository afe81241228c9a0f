/*
 * Serializable result bean with five strings, a boolean status and an int count; it has no logic,
 * so status starts false and count starts at 0 until set.
 */
package com.gy.jaltenia.dal;

import java.io.Serializable;

public class CertDigestResult implements Serializable{
    private String p1;
    private String fileName;
    private String origin;
    private String originData;
    /**
     * Exposed through isStatus rather than getStatus, following the JavaBeans convention for
     * boolean properties that reflection-based mappers rely on.
     */
    private boolean status;
    private String actionId;
    /**
     * A plain int with no bounds check, so negative values pass through unchanged.
     */
    private int count;

    public String getActionId() {
        return actionId;
    }

    public int getCount() {
        return count;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOriginData() {
        return originData;
    }

    public String getP1() {
        return p1;
    }

    public boolean isStatus() {
        return status;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
