/*
 * Checks account and password input and runs the password login (with an optional captcha) and the
 * PIN login as Observables on the io scheduler, observed on the main thread. The password login is
 * split across LoginSource, which builds and sends the request, and LoginCallback, which
 * interprets the reply. Both reach back into this presenter's package-private token, context and
 * api fields. onDestroy disposes the registered subscriptions, cancels the token's requests and
 * nulls context and api, so checks and subscriptions must happen before it runs.
 */
package com.gy.jaltenia.api2;

import android.content.Context;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.ResUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter {
    /**
     * Package-private so that LoginSource can pass it to UserApi.login.
     */
    String token;
    /**
     * LoginCallback reads this to save the username after a successful login; it is null after
     * onDestroy.
     */
    Context context;
    private CompositeDisposable disposables;
    UserApi api;
    /**
     * Set by checkAccount or checkPassword when they fail and never cleared.
     */
    private String errorMessage;

    public LoginPresenter(Context context, String token) {
        this.context = context;
        this.token = token;
        disposables = new CompositeDisposable();
        api = new UserApi(this.context);
    }

    public void onDestroy() {
        disposables.dispose();
        context = null;
        if (api != null) {
            api.cancelRequests(token);
            api = null;
        }
    }

    /**
     * An account is a mobile number (any region) or an e-mail address; getErrorMessage then tells
     * why one is refused.
     */
    public boolean checkAccount(String account) {
        // Emptiness is tested before the format, so "" gets the empty-account message rather than
        // the wrong-format one.
        if (TextUtils.isEmpty(account)) {
            errorMessage = context.getString(R.string.account_empty_error);
            return false;
        }
        if (!ResUtils.isAnyRegionPhone(account) && !ResUtils.isEmail(account)) {
            errorMessage = context.getString(R.string.account_error);
            return false;
        }
        return true;
    }

    /**
     * The password rule of PasswordPresenter.validatePassword.
     */
    public boolean checkPassword(String password) {
        // Needs context, so call it only before onDestroy.
        if (!ResUtils.isPasswordValid(password)) {
            errorMessage = context.getString(R.string.account_error_password);
            return false;
        }
        return true;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * With captcha and sessionKey both null, LoginSource leaves the captcha parameter out and
     * passes a null sid to UserApi.login.
     */
    public Observable<UserInfo> login(String username, String password) {
        return loginWithCaptcha(username, password, null, null);
    }

    /**
     * LoginSource takes captcha before sid, the opposite of this method's order, so the two
     * arguments are swapped on purpose here.
     */
    public Observable<UserInfo> loginWithCaptcha(String username, String password, String sessionKey, String captcha) {
        return Observable.create(new LoginSource(this, username, password, captcha, sessionKey)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike login, this sends the PIN as given with no encryption, does not save any credentials,
     * and has no special case for code 111. A null UserInfo on success is turned into an error.
     */
    public Observable<UserInfo> loginByPin(final String username,  final String pin) {
        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("pin", pin);
                api.loginWithParams(token, params, new ResultCallback<UserInfo>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(UserInfo response, String message) {
                        if (response == null) {
                            emitter.onError(new RuntimeException(message));
                        } else {
                            emitter.onNext(response);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * After onDestroy the composite is disposed, so a Disposable added then is disposed
     * immediately.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

}
