/*
 * Serializable payment record bundling an object id, a bill number and an OrderWxPay parameter
 * object; it only stores and returns these values, with no checks.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class OrderPay implements Serializable {


    private String objectId;

    private String billNo;

    private OrderWxPay wxParam;

    public String getBillNo() {
        return billNo;
    }

    public String getObjectId() {
        return objectId;
    }

    public OrderWxPay getWxParam() {
        return wxParam;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setWxParam(OrderWxPay wxParam) {
        this.wxParam = wxParam;
    }
}
