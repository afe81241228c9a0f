/*
 * Handles the MegLive biz-token result for AuthFaildSuggestOcrActivity: on success it passes the
 * first string to preDetect with a MegLivePreCallback wrapping itself, and on failure it hides the
 * dialog and shows a toast with the message.
 */
package com.gy.jaltenia.ui.activity.personauth;

import com.gy.jaltenia.callback.ResultCallback;
import com.jaltenia.library.utils.toast.ToastUtils;

class PreDetectCallback implements ResultCallback<String> {
    final AuthFaildSuggestOcrActivity activity;

    PreDetectCallback(AuthFaildSuggestOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String first, String second) {
        this.activity.megLiveManager.preDetect(this.activity, first, new MegLivePreCallback(this));
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        this.activity.progressDialog.hide();
        ToastUtils.show(msg);
    }
}
