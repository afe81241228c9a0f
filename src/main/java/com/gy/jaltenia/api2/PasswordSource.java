/*
 * Builds the create-password request at subscribe time: the password is RSA-encrypted, and the
 * stored user id and contact are read from preferences. It then hands the reply to a
 * PasswordCallback that shares this object.
 */
package com.gy.jaltenia.api2;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.RsaCipher;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

class PasswordSource implements ObservableOnSubscribe<Boolean> {
    final String password;
    final PasswordPresenter presenter;
    final String username;
    PasswordSource(PasswordPresenter presenter, String password, String username) {
        this.presenter = presenter;
        this.password = password;
        this.username = username;
    }

    @Override
    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Only the encrypted form of the password leaves in the request, while the plain one stays
        // in this object for PasswordCallback to save.
        String encryptPwd = RsaCipher.rsaEncryptString(password, RsaCipher.publicKeyBase64);
        params.put("password", encryptPwd);
        // This local is the stored user id, sent as the "token" parameter; it is not the
        // presenter's token.
        String token = PrefUtils.getUserId(MyApp.getAppContext());
        String phone = PrefUtils.getUserPhone(MyApp.getAppContext());
        String email = PrefUtils.getUserEmail(MyApp.getAppContext());
        params.put("contact", TextUtils.isEmpty(phone)?email:phone);
        params.put("token", token);
        presenter.api.createPassword(presenter.token, params,
                new PasswordCallback(this, emitter));
    }



}
