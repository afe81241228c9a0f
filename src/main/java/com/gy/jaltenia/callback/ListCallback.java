/*
 * Reports a list result with a more-pages flag, or a failure code.
 */
package com.gy.jaltenia.callback;

public interface ListCallback<T> {
    void onSuccess(T result, boolean hasNext, String message);

    void onFailure(int code, String message);
}
