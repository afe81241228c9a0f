/*
 * Builds a cold Observable that, on each subscription, sends the sign-up activation through
 * UserApi.activateSignup on an io thread and delivers the user or an error on the main thread. The
 * token given at construction is passed as the request tag and later to cancelRequests in destroy,
 * after the subscriptions added with addDisposable are disposed. destroy sets api to null, so
 * register is only usable before it.
 */
package com.gy.jaltenia.api2;

import android.content.Context;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.util.RsaCipher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs an account up with the code it was sent, and hands back the user the server made.
 */
public class RegisterPresenter {
    private final String token;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private UserApi api;

    public RegisterPresenter(Context context, String token) {
        this.token = token;
        api = new UserApi(context);
    }

    /**
     * restore sends the temporary authorisation along, as the account-recovery flow needs.
     */
    public Observable<UserInfo> register(final String username, final String password, final String pin, final boolean restore, final String name) {
        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("pin", pin);
                // An empty or null password or name leaves its key out of the request rather than
                // sending an empty value; the password goes only RSA-encrypted with the bundled
                // public key.
                if (!TextUtils.isEmpty(password)) {
                    params.put("password", RsaCipher.rsaEncryptString(password, RsaCipher.publicKeyBase64));
                }
                if (!TextUtils.isEmpty(name)) {
                    params.put("name", name);
                }
                // The token is the first argument here, the same value destroy hands to
                // cancelRequests.
                api.activateSignup(token, params, restore, new ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo user, String message) {
                        // A refused sign-up comes back without a user, with the server's message.
                        if (user == null) {
                            emitter.onError(new Throwable(message));
                        } else {
                            // Exactly one user is emitted, then the stream completes.
                            emitter.onNext(user);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        // A code of -1 shows the generic server error text; any other code keeps
                        // the server's message.
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void destroy() {
        // Disposing first stops the subscribers; cancelling by token then stops any request still
        // pending.
        disposables.dispose();
        if (api != null) {
            api.cancelRequests(token);
            api = null;
        }
    }
}
