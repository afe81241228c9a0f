/*
 * Three states a coupon item can carry: VAILD, USED and OVERDUE.
 */
package com.gy.jaltenia.ui.model;

public enum CouponType {
    VAILD, USED, OVERDUE;
}
