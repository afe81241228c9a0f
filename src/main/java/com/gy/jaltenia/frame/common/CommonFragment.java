/*
 * Fragment counterpart of CommonActivity that ties the presenter to the visibility reported by
 * QysBaseFragment: becoming visible calls presenter.onResume, becoming invisible calls
 * presenter.onStop and dismisses the loading dialog. onCreateView binds model and presenter and
 * prepares its own ProgressDialog before the base class inflates the view and may dispatch
 * visibility. EventBus registration happens on resume and is removed in onDestroy, and
 * network-state events reach onNetStatusChanged only while the fragment is visible.
 */
package com.gy.jaltenia.frame.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gy.jaltenia.frame.base.QysBaseFragment;
import com.jaltenia.library.R;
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

public abstract class CommonFragment<T extends BaseModel, E extends BasePresenter> extends QysBaseFragment implements BaseView {

    public T model;
    public E presenter;
    /**
     * Created once per fragment instance by initLoadingDialog and reused on later view creations.
     */
    private ProgressDialog loadingDialog;

    private void dismissLoadingDialog() {
        LogUtils.i("loadingShow_Dimiss");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Empty so subclasses need not implement the abstract onFirstVisible.
     */
    @Override
    protected void onFirstVisible() {
        ///// do nothing
    }

    @Override
    protected void onInvisible() {
        // onInvisible runs on pause, on hide and when the hint turns false, so presenter.onStop
        // runs each time the fragment leaves the screen.
        super.onInvisible();
        if (presenter != null) {
            presenter.onStop();
        }
        dismissLoadingDialog();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Needs an attached activity for the ProgressDialog; it is called from onCreateView, and each
     * call resets the background and message.
     */
    protected void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
        }

        loadingDialog.getWindow().setBackgroundDrawableResource(R.color.colorTranslucency);
        loadingDialog.setMessage(getString(com.cynelin.jaltenia.R.string.common_progress_msg));
    }

    public void onNetStatusChanged(boolean connected){
        LogUtils.d(getClass().getSimpleName()+"连接状态"+connected);
    }


    private BroadcastReceiver netReceiver = null;

    @Override
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void netWorkChangeEvent(NetWorkStateChangeEvent event) {
        // Events arriving while the fragment is not visible are dropped, not queued, so a fragment
        // shown later does not hear of a change made meanwhile.
        if (isUserVisible()){
            int status = event.CurrentNetWorkStatus;
            if (status == 101) {
                onNetStatusChanged( true);
            } else if (status == 100) {
                onNetStatusChanged( false);
            }

        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation; model and presenter are looked up only the first time, and
        // setMV is called again with the same objects.
        if (shouldBindMvp()) {
            if (model == null) {
                model = (T) ObjectGetByClassUtils.getClass(this, 0);
            }
            if (presenter == null) {
                presenter = (E) ObjectGetByClassUtils.getClass(this, 1);
            }
            if (model != null && presenter != null) {
                presenter.setMV(model, this);
            }
        }
        // Binding and the dialog come before super.onCreateView, which can call onVisible and so
        // presenter.onResume straight away.
        initLoadingDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public boolean shouldBindMvp(){
        return true;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (netReceiver != null) {
            getActivity()
                    .unregisterReceiver(netReceiver);
        }

        // Unlike CommonActivity, the presenter is destroyed before super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }

        super.onDestroy();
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
        showLoadingDialog("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked because onResume runs many times and EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(com.cynelin.jaltenia.R.string.common_progress_msg);
        }
        // Before initLoadingDialog has run there is no dialog and nothing is shown.
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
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
