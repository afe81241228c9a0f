/*
 * Response holder with a status code, message, hasNext flag, a JSONArray result and a JSONObject
 * page, all public, with no logic.
 */
package com.gy.jaltenia.dal.jsonbean;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomArrayResponse {

    public int code;
    public String message;
    public boolean hasNext;
    public JSONArray result;
    public JSONObject page;
}
