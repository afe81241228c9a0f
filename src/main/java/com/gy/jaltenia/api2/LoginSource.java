/*
 * Builds and sends the password-login request for one subscription and hands the reply to a
 * LoginCallback that shares this object. It keeps the plain username and password so that the
 * callback can save them once the login succeeds.
 */
package com.gy.jaltenia.api2;

import android.text.TextUtils;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.util.RsaCipher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

 /**
  * One instance is made per loginWithCaptcha call, so the credentials belong to that subscription
  * only.
  */
 class LoginSource implements ObservableOnSubscribe<UserInfo> {
    final String username;
    final String password;
    final String captcha;
    final String sid;
    final LoginPresenter presenter;
    LoginSource(LoginPresenter presenter, String username, String password, String captcha, String sid) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
        this.captcha = captcha;
        this.sid = sid;
    }

    @Override
    public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // Only the RSA-encrypted form of the password goes into the request; the username is sent
        // as given.
        String encryptPwd = RsaCipher.rsaEncryptString(password, RsaCipher.publicKeyBase64);
        params.put("password", encryptPwd);
        // A null or empty captcha is left out entirely, so a login without a captcha sends just
        // username and password.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        //参数分别为token，用户名，密码，验证码，和sessionKey
        presenter.api.login(presenter.token, params, sid, new LoginCallback(this, emitter));
    }

}
