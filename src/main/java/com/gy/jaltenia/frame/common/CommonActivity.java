/*
 * Base activity that binds an MVP model and presenter to itself and turns the BaseView network
 * callbacks into a loading dialog and toasts. onCreate obtains both objects through
 * ObjectGetByClassUtils before super.onCreate runs, and links them only when both were found.
 * EventBus registration happens on resume and is removed in onDestroy; while registered,
 * network-state and account events become onNetStatusChanged and onAuthExpired calls for
 * subclasses to override. The dialog used is the progressDialog field inherited from BaseActivity.
 */
package com.gy.jaltenia.frame.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.commons.event.AccountSecurityEvent;
import com.jaltenia.library.commons.event.NetWorkStateChangeEvent;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.ObjectGetByClassUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.mvp.BaseModel;
import com.jaltenia.network.mvp.BasePresenter;
import com.jaltenia.network.mvp.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonActivity<T extends BaseModel, E extends BasePresenter> extends BaseActivity implements BaseView {

    /**
     * Public and filled only when null, so a subclass may set model or presenter itself before
     * onCreate.
     */
    public T model;
    public E presenter;
    /**
     * True from the end of onCreate until onDestroy.
     */
    protected boolean created = false;
    private boolean loaded = false;

    private void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onNetStatusChanged(boolean connected){
        LogUtils.d("netWorkChange",getClass().getSimpleName()+"连接状态"+connected);
    }

    @Override
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void netWorkChangeEvent(NetWorkStateChangeEvent event) {
        // Events that arrive while the activity is finishing are dropped.
        if (!isFinishing()) {
            int status = event.CurrentNetWorkStatus;
            // Status 101 reports true, 100 reports false, and any other status is ignored.
            if (status == 101) {
                onNetStatusChanged( true);
            } else
            if (status == 100) {
                onNetStatusChanged(false);
            }

        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Returning false from shouldBindMvp skips lookup and binding; model and presenter keep
        // whatever the subclass assigned.
        if (shouldBindMvp()) {
            if (model == null) {
                model = (T) ObjectGetByClassUtils.getClass(this, 0);
            }
            if (presenter == null) {
                presenter = (E) ObjectGetByClassUtils.getClass(this, 1);
            }
            // If either lookup returns null, setMV is not called and a presenter that was found
            // stays unbound.
            if (model != null && presenter != null) {
                presenter.setMV(model, this);
            }
        }
        // Binding comes first, so model and presenter are already set while super.onCreate runs.
        super.onCreate(savedInstanceState);

        created = true;
    }


    public boolean shouldBindMvp(){
        return true;
    }


    @Override
    protected void onDestroy() {
        // Registration only happens in onResume, which may never have run, so it is checked first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        created = false;
    }

    @Override
    public void onNetError(String api, String error) {
        dismissLoadingDialog();
        toast(error);
    }

    @Override
    public void onNetFinish(String api, String msg) {
        dismissLoadingDialog();
    }

    @Override
    public void onNetStart(String api, String msg) {
        // An empty message makes showLoadingDialog fall back to the default progress text.
        showLoadingDialog("");
    }

    public void onAuthExpired() {
    }

    /**
     * 接收到AccountSecurityEvent事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveTemporaryauthQidExpiredEvent(AccountSecurityEvent event) {
        // Only code 601 is acted on; onAuthExpired does nothing unless overridden.
        if (!isFinishing() && event.code == 601) {
            onAuthExpired();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked because onResume runs many times and EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        // A null or empty message uses common_progress_msg; with no progressDialog nothing is
        // shown.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.common_progress_msg);
        }
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    @Override
    public void toast(String msg) {
        // Null or empty text shows no toast, so onNetError with an empty error only dismisses the
        // dialog.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }
}
