/*
 * Reports a result plus an extra JSON object, or a failure code.
 */
package com.gy.jaltenia.callback;

import org.json.JSONObject;

public interface ObjectCallback<T> {
    void onSuccess(T result, JSONObject optionObject, String message);

    void onFailure(int code, String message);
}
