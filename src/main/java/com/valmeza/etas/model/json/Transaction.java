/*
 * Holds a transaction's id, payload and type, set through setters and serialized as part of the
 * IfaaServerRequest that holds it.
 */
package com.valmeza.etas.model.json;

/**
 * 业务交易信息 (transaction of a request or response)
 */
public class Transaction {
    private String id;
    private String payload;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setType(String type) {
        this.type = type;
    }
}
