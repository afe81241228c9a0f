/*
 * Response holder with code, message and a JSONObject named file; all fields are public and start
 * as null or 0.
 */
package com.gy.jaltenia.dal.jsonbean;

import org.json.JSONObject;

public class CustomFileResponse {

    public int code;
    public String message;
    public JSONObject file;
}
