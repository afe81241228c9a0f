/*
 * Runs the pre-login lookup for an account as an Observable that calls UserApi.getPreLogin on the
 * io scheduler and delivers the PreLoginBean on the main thread. A failure becomes an error whose
 * message is either the generic server-error text or the server's own message. Subscriptions
 * handed to addDisposable are disposed by onDestroy, which also cancels the token's requests and
 * drops the context and api.
 */
package com.gy.jaltenia.api2;

import android.content.Context;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.login.bean.PreLoginBean;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PreLoginPresenter {
    private Context context;
    private String token;
    private CompositeDisposable disposables;
    private UserApi api;

    public PreLoginPresenter(Context context, String token) {
        this.context = context;
        this.token = token;
        disposables = new CompositeDisposable();
        api = new UserApi(this.context);
    }

    /**
     * The api field is read when the Observable is subscribed, so subscribe before onDestroy.
     */
    public Observable<PreLoginBean> preLogin(final String account) {
        return Observable.create(new ObservableOnSubscribe<PreLoginBean>() {
            @Override
            public void subscribe(final ObservableEmitter<PreLoginBean> emitter) throws Exception {
                api.getPreLogin(token, account, new ResultCallback<PreLoginBean>() {
                    @Override
                    public void onFailure(int statusCode, String message) {
                        // Only code -1 is replaced by the server-error string; other codes keep
                        // the server message.
                        String finalMessage = statusCode == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        emitter.onError(new Throwable(finalMessage));
                    }

                    @Override
                    public void onSuccess(PreLoginBean loginBean, String message) {
                        // A null PreLoginBean is not checked here; RxJava 2 turns a null item into
                        // an error.
                        emitter.onNext(loginBean);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Disposes before cancelling so that no subscriber sees a callback from a cancelled request.
     */
    public void onDestroy() {
        disposables.dispose();
        context = null;
        if (api != null) {
            api.cancelRequests(token);
            api = null;
        }
    }

    /**
     * Once onDestroy has run, an added Disposable is disposed immediately.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

}
