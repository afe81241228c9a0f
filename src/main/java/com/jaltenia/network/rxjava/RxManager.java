package com.jaltenia.network.rxjava;

import android.content.Intent;

import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.commons.event.AccountSecurityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Subscribes Retrofit calls: the request runs on an io thread, the listener hears on the main
 * thread, and clear() drops every call this manager still holds. getInstance() is the manager
 * shared by screens; each presenter holds its own.
 */
public class RxManager {

    private static final RxManager INSTANCE = new RxManager();

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static RxManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> DisposableObserver<T> addObserver(Observable<? extends T> observable, RxObservableListener<T> observer) {
        compositeDisposable.add(((Observable<T>) observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T response) {
                        if (!(response instanceof BaseResponse)) {
                            return;
                        }
                        BaseResponse reply = (BaseResponse) response;
                        // As in BaseBizHandler: 401 and 112 end the session and send the app to
                        // login. 601: the temporary authorisation has expired; the
                        // account-security screens listen for it.
                        if (reply.code == 401) {
                            ApplicationHelper.getAppContext().sendBroadcast(new Intent("ALERT_LOGIN"));
                        } else if (reply.code == 112) {
                            ApplicationHelper.getAppContext().sendBroadcast(new Intent("EXIT_LOGIN"));
                        } else if (reply.code == 601) {
                            EventBus.getDefault().post(new AccountSecurityEvent(reply.code, null, reply.message));
                        }
                    }
                })
                .subscribeWith(observer));
        return observer;
    }

    public void clear() {
        compositeDisposable.clear();
    }
}
