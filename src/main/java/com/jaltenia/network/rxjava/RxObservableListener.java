package com.jaltenia.network.rxjava;

import android.text.TextUtils;

import com.jaltenia.network.mvp.BaseView;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one Retrofit call. Start, failure and end are handed to the view (when one is
 * given); the reply itself goes to onNext, which each caller writes. errorMsg, when set, is shown
 * instead of the failure's own text.
 */
public abstract class RxObservableListener<T> extends DisposableObserver<T> {

    private final BaseView view;
    private final String errorMsg;

    public RxObservableListener(BaseView view) {
        this(view, null);
    }

    public RxObservableListener(BaseView view, String errorMsg) {
        this.view = view;
        this.errorMsg = errorMsg;
    }

    @Override
    protected void onStart() {
        onNetStart(null);
    }

    public void onNetStart(String msg) {
        if (view != null) {
            view.onNetStart(null, msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        onNetError(NetWorkCodeException.handleException(e));
    }

    public void onNetError(NetWorkCodeException.ResponseThrowable responseThrowable) {
        if (view != null) {
            view.onNetError(null, TextUtils.isEmpty(errorMsg) ? responseThrowable.getMessage() : errorMsg);
        }
    }

    @Override
    public void onComplete() {
        if (view != null) {
            view.onNetFinish(null, null);
        }
    }
}
