/*
 * Validates a new password, submits it, and asks whether a signing password already exists,
 * returning Observables that run on the io scheduler and are observed on the main thread.
 * Submitting is split between PasswordSource, which builds the request, and PasswordCallback,
 * which saves the credentials on success. Both read this presenter's package-private context,
 * token and api. onDestroy disposes the registered subscriptions, cancels the token's requests and
 * nulls context and api.
 */
package com.gy.jaltenia.api2;

import android.content.Context;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PasswordPresenter {
    /**
     * PasswordCallback reads this to save the username; it is null after onDestroy.
     */
    Context context;
    /**
     * Passed as the first argument of createPassword and checkSignPasswordExist and used to cancel
     * requests; it is separate from the token parameter that PasswordSource reads from
     * preferences.
     */
    String token;
    private CompositeDisposable disposables;
    UserApi api;
    private String errorMessage;
    public PasswordPresenter(Context context, String token) {
        this.context = context;
        this.token = token;
        disposables = new CompositeDisposable();
        api = new UserApi(this.context);
    }


    /**
     * Needs context, so call it only before onDestroy.
     */
    public boolean validatePassword(String password) {
        if (!ResUtils.isPasswordValid(password)) {
            errorMessage = context.getString(R.string.account_error_password);
            return false;
        }
        return true;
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
     * PasswordSource takes the password before the username, the reverse of this method's
     * parameters.
     */
    public Observable<Boolean> submitPassword(String username, String password) {
        return Observable.create(new PasswordSource(this, password, username)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Logs the status code of any failure before mapping -1 to the server-error string. A null
     * Boolean from the server reaches subscribers as an error, because RxJava 2 rejects null
     * items.
     */
    public Observable<Boolean> fetchSignStatus() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                api.checkSignPasswordExist(token, new ResultCallback<Boolean>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        LogUtils2.logVerbose("获取签署密码状态出错:" + statusCode);
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(Boolean response, String message) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adding after onDestroy disposes the Disposable at once.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }
}
