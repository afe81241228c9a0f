package com.gy.jaltenia.presenter;

import android.content.Context;

import io.reactivex.w.a_2;
import io.reactivex.w.b_2;

public class BasePresenter2 {
    protected Context context;
    protected String token;
    protected a_2 disposables;

    public BasePresenter2(Context context, String token) {
        this.context = context;
        this.token = token;
        disposables = new a_2();
    }

    public void onDestroy() {
        disposables.d();
        context = null;
    }

    public void addDisposable(b_2 disposable) {
        if (disposables != null) {
            disposables.b(disposable);
        }
    }
}
