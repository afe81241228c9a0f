/*
 * Serializable holder of a token, user id, device number and id.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class FingerPrintInitBean implements Serializable {

    public String token;
    public String userId;
    public String deviceNo;
    public String id;
}
