package com.alderel.umplus.dao;

/**
 * The JSON result of the last operation run by MainActivity, stored for the UniTrust call that
 * waits for it.
 */
public class Result {

    private static String payResult = "";

    public static synchronized void setPayResult(String result) {
        payResult = result;
    }

    public static synchronized String getPayResult() {
        return payResult;
    }
}
