/*
 * Response holder that pairs a code and message with a boolean result, which is false until
 * assigned.
 */
package com.gy.jaltenia.dal.jsonbean;

public class CustomBooleanResponse {

    public int code;
    public String message;
    public boolean result;
}
