/*
 * Hands a single string result back to the caller.
 */
package com.gy.jaltenia.ui.view.dialog.callback;

public interface StringResultCallback {
    void onResult(String result);
}
