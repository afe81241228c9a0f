/*
 * Pairs the data to send with the IFAAProcess step it belongs to, for use by a caller-supplied
 * network callback. The constructor does not set the URL, which stays null until setUrl is called.
 */
package com.valmeza.etas;

/**
 * 传递给客户提供的网络回调类中的数据
 */
public class IfaaRequestBaseInfo {
    private String url = null;
    private String sentData = null;

    private IfaaCommon.IFAAProcess ifaaProcess = null;

    public IfaaRequestBaseInfo(String sentData, IfaaCommon.IFAAProcess ifaaProcess) {
        this.sentData = sentData;
        this.ifaaProcess = ifaaProcess;
    }

    public IfaaCommon.IFAAProcess getIfaaProcess() {
        return ifaaProcess;
    }

    public void setIfaaProcess(IfaaCommon.IFAAProcess ifaaProcess) {
        this.ifaaProcess = ifaaProcess;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSentData() {
        return sentData;
    }

    public void setSentData(String sentData) {
        this.sentData = sentData;
    }
}
