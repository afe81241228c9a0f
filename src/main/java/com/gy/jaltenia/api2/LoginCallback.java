/*
 * Receives the result of the password login that LoginSource starts and forwards it to that
 * subscription's emitter. On success it stores the username and password taken from the source and
 * emits the UserInfo.
 */
package com.gy.jaltenia.api2;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.PasswordHelper;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.ObservableEmitter;

class LoginCallback implements ResultCallback<UserInfo> {
    final LoginSource source;
    final ObservableEmitter emitter;
    LoginCallback(LoginSource source, ObservableEmitter emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // Code -1 becomes the server-error string. Code 111 is not reported as an error: it emits
        // a placeholder UserInfo carrying the code and message and completes, so subscribers must
        // check that format code before treating the value as a logged-in user.
        if (statusCode == -1) {
            String failureMessage = MyApp.getAppContext().getString(R.string.common_error_server);
            emitter.onError(new Throwable(failureMessage));
        } else if (statusCode == 111) {
            UserInfo bean = new UserInfo();
            bean.setUserFormatCode(statusCode);
            bean.setUserFormatmessage(message);
            emitter.onNext(bean);
            emitter.onComplete();
        } else {
            emitter.onError(new Throwable(message));
        }
    }

    @Override
    public void onSuccess(UserInfo response, String message) {
        // A successful call with no body is still reported as an error carrying the server
        // message.
        if (response == null) {
            emitter.onError(new RuntimeException(message));
        } else {
            // Uses the presenter's context, which is null after onDestroy.
            PrefUtils.putLoginUserName(source.presenter.context, source.username  );
            PasswordHelper.saveLoginPassword(source.username, source.password);
            if (ApplicationUtils.isApkDebugable(source.presenter.context)) {
                PrefUtils.putLoginUserPwd(source.username, source.password);
            }
            emitter.onNext(response);
            emitter.onComplete();
        }
    }

}
