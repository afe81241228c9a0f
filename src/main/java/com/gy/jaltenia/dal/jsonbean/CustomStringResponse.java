/*
 * Response holder with code, message and a string result; the fields are public and start as 0 or
 * null.
 */
package com.gy.jaltenia.dal.jsonbean;

public class CustomStringResponse {

    public int code;
    public String message;
    public String result;
}
