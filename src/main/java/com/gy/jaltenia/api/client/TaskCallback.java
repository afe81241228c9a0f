package com.gy.jaltenia.api.client;

import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * AuthClient's callback: success with the result, then complete, which also ends a failed task
 * (with its exception). The base complete shows a failure's message, or the network failure text
 * when it has none.
 */
public abstract class TaskCallback<T> {

    public abstract void success(NetworkTask<T> task, T result);

    public void complete(NetworkTask<T> task, Throwable exception) {
        if (exception != null) {
            ToastUtils.show(TextUtils.isEmpty(exception.getMessage())
                    ? MyApp.getAppContext().getString(R.string.retry_network_fail) : exception.getMessage());
        }
    }
}
