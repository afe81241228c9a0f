/*
 * Serializable order record pairing an id with its OrderStatus; the status accessors are named
 * getOrderStatus and setOrderStatus though the field is status.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private OrderStatus status;

    private String id;

    public String getId() {
        return id;
    }

    public OrderStatus getOrderStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderStatus(OrderStatus status) {
        this.status = status;
    }
}
