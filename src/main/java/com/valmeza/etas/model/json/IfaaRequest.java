package com.valmeza.etas.model.json;

/**
 * The ifaa part of a request to the server
 */
public class IfaaRequest {
    private String version;
    private Integer authType; // null (not sent as 0) in the requests that set none
    private String deviceid;
    private String userid;
    private String appid;
    private String token;
    private String message;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
