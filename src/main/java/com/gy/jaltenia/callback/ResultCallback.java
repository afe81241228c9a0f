/*
 * Reports a typed result and message, or a failure code and message.
 */
package com.gy.jaltenia.callback;

public interface ResultCallback<T> {
    void onSuccess(T result, String message);

    void onFailure(int code, String message);
}
