/*
 * Handles the reply to the create-password request that PasswordSource sends. On success it saves
 * the username and password kept by the source and emits true.
 */
package com.gy.jaltenia.api2;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.ObservableEmitter;

class PasswordCallback implements ResultCallback {
    final PasswordSource source;
    final ObservableEmitter emitter;
    PasswordCallback(PasswordSource source, ObservableEmitter emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // Only code -1 is replaced by the server-error string; other codes keep the server
        // message.
        String finalMessage = statusCode == -1 ?
                MyApp.getAppContext().getString(R.string.common_error_server) : message;
        emitter.onError(new Throwable(finalMessage));
    }

    @Override
    public void onSuccess(Object response, String message) {
        // The response body is ignored. The presenter's context must still be set, so the
        // presenter must not have been destroyed before the reply arrives.
        PrefUtils.putLoginUserName(source.presenter.context, source.username);
        PasswordHelper.saveLoginPassword(source.username, source.password);
        if (ApplicationUtils.isApkDebugable(source.presenter.context)) {
            PrefUtils.putLoginUserPwd(source.username, source.password);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

}
