package com.jaltenia.network.mvp;

import com.jaltenia.network.rxjava.RxManager;

/**
 * Presenter of model M and view V. Its calls go through its own RxManager, which is cleared when
 * the screen is destroyed.
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    protected M mModel;
    protected V mView;
    private final RxManager rxManager = new RxManager();

    public void setMV(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }

    public RxManager getRxManager() {
        return rxManager;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        rxManager.clear();
    }
}
