/*
 * Holds one request to the server, filled through its setters and serialized by toJson with the
 * Gson instance from GsonUtil.getAllJson.
 */
package com.valmeza.etas.model.json;

import com.valmeza.etas.utils.GsonUtil;

/**
 * A request to the server: action ("request/register", "response/auth", ...), version, transaction, ifaa
 */
public class IfaaServerRequest {
    private String version;
    /**
     * The action names the step, such as "request/register".
     */
    private String action;
    private Transaction transaction;
    /**
     * The ifaa part carries the device, user, app, token and message.
     */
    private IfaaRequest ifaa;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void setIfaa(IfaaRequest ifaa) {
        this.ifaa = ifaa;
    }

    public String toJson() {
        return GsonUtil.getAllJson().toJson(this);
    }
}
