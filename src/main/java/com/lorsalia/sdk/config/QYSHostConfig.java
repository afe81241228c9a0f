package com.lorsalia.sdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app hands the seal SDK: the server host, the headers every request carries, the user,
 * and the broadcast action the SDK sends when it wants the location.
 */
public class QYSHostConfig {
    private static final QYSHostConfig INSTANCE = new QYSHostConfig();

    private String host;
    private String userId;
    private Map<String, String> headers = new HashMap<>();
    private String broadcastGetLocationAction;

    public static QYSHostConfig getInstance() {
        return INSTANCE;
    }

    public String getHost() {
        return host;
    }

    void setHost(String host) {
        this.host = host;
    }

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public String getBroadcastGetLocationAction() {
        return broadcastGetLocationAction;
    }

    public void setBroadcastGetLocationAction(String action) {
        this.broadcastGetLocationAction = action;
    }
}
