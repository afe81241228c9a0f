/*
 * Serializable response holding code, message and a string result, plus lpSeal and lp strings; the
 * fields are public with no accessors.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class CustomOpratorResponse implements Serializable {

    public int code;
    public String message;
    public String result;
    public String lpSeal; // 印章图片
    public String lp; // 印章名称
}
