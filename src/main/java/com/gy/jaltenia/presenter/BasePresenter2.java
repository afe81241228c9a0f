/*
 * Base presenter that holds a context, a token and a CompositeDisposable. onDestroy disposes every
 * added subscription and drops the context, and anything added afterwards is disposed at once.
 */
package com.gy.jaltenia.presenter;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter2 {
    protected Context context;
    protected String token;
    protected CompositeDisposable disposables;

    public BasePresenter2(Context context, String token) {
        this.context = context;
        this.token = token;
        disposables = new CompositeDisposable();
    }

    public void onDestroy() {
        disposables.dispose();
        context = null;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }
}
