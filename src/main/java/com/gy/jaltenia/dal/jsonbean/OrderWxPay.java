package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

/**
 * The WeChat payment parameters of an order; nothing reads them one by one.
 */
public class OrderWxPay implements Serializable {
}
