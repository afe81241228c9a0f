/*
 * Holds a server reply made of a version string, a Transaction and an IfaaResponse, and converts
 * it to and from JSON through the shared all-fields Gson instance from GsonUtil.
 */
package com.valmeza.etas.model.json;

import com.valmeza.etas.utils.GsonUtil;
import com.valmeza.etas.utils.MyLog;

public class IfaaServerResponse {
    private String version;
    private Transaction transaction;
    private IfaaResponse ifaa;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public IfaaResponse getIfaa() {
        return ifaa;
    }

    public void setIfaa(IfaaResponse ifaa) {
        this.ifaa = ifaa;
    }

    /**
     * 解析json
     */
    public static IfaaServerResponse fromJson(String jsonStr) {

        MyLog.debug("jsonStr = " + jsonStr);
        // Stays null when parsing throws, so callers must check the result for null; a malformed
        // string only prints a stack trace.
        IfaaServerResponse ifaaServerResponse = null;
        try {
            ifaaServerResponse = GsonUtil.getAllJson().fromJson(
                    jsonStr, IfaaServerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifaaServerResponse;
    }

    public String toJson() {
        // allJson uses serializeNulls, so unset fields appear as JSON nulls.
        return GsonUtil.getAllJson().toJson(this);
    }
}
