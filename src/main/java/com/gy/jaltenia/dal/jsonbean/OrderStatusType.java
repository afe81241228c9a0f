/*
 * Order states OrderStatus produces; ERROR marks an unrecognised key and name pair.
 */
package com.gy.jaltenia.dal.jsonbean;

public enum OrderStatusType {
    PAYING,PAY_CONFIRM,FINISHED,CANCEL,ERROR
}
