/*
 * Presenter base that builds its model in the constructor through createModel and keeps the view
 * passed to attachView. onDestroy destroys the model and drops it, which cancels the model's
 * tagged requests.
 */
package com.gy.jaltenia.ui.mvp;

import com.gy.jaltenia.util.LogUtils2;

/**
 *
 *presenter层
 *
 */

public abstract class BasePresenter2<M extends BaseModel2, UI extends BaseView2>{

    private UI view = null;
    protected M model = null;

    public BasePresenter2() {
        // Runs during superclass construction, before any subclass field initializers, so
        // createModel must not depend on subclass fields.
        initModel();
    }

    public UI getView() {
        return view;
    }

    protected void initModel() {
        if (model == null) {
            model = createModel();
        }
    }

    protected synchronized void attachView(UI view) {
        // A null argument is ignored, so any view attached earlier stays in place.
        if (view != null) {
            this.view = view;
        }
    }

    protected abstract M createModel();
    protected abstract void onResume();
    protected abstract void onStop();

    protected void onDestroy() {
        LogUtils2.logInfoThrowable("xiaoming", "presenter onDestroy", null);
        if (model != null) {
            model.onDestroy();
            model = null;
        }
    }
}
