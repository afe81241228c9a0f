/*
 * Response holder with code, message, a separate errorMsg string and a JSONObject result, all
 * public.
 */
package com.gy.jaltenia.dal.jsonbean;

import org.json.JSONObject;

public class CustomResponse {

    public int code;
    public String message;
    public String errorMsg;
    public JSONObject result;
}
