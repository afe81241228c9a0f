/*
 * Serializable status of an order as a key and a display name, with a mapping of that pair onto
 * OrderStatusType.
 */
package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderStatus implements Serializable {

    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Both name and key must match the same pair; a mismatch such as name 已支付 with key paying, or
     * any null field, falls through to ERROR.
     */
    public OrderStatusType getOrderStatusType() {
        if (TextUtils.equals(name,"未支付") && TextUtils.equals(key,"paying")) {
            return OrderStatusType.PAYING;
        }else if (TextUtils.equals(name,"已支付")&& TextUtils.equals(key,"finished")){
            return OrderStatusType.FINISHED;
        }else if (TextUtils.equals(name,"付款待确认")&& TextUtils.equals(key,"payconfirm")){
            return OrderStatusType.PAY_CONFIRM;
        }else if (TextUtils.equals(name,"取消")&& TextUtils.equals(key,"closed")){
            return OrderStatusType.CANCEL;
        }
        return OrderStatusType.ERROR;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
