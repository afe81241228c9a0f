/*
 * Activity base that wires up the MVP classes. From the beforeSetContentView hook it creates the
 * presenter through createPresenter and attaches itself as the view, then forwards onResume,
 * onStop and onDestroy to that presenter. The BaseView2 loading calls are built on BaseActivity's
 * progressDialog, and the service calls use the platform's startService, bindService and
 * unbindService. On destroy, the subclass's releaseResources runs first, and then the presenter is
 * destroyed, which in turn destroys its model.
 */
package com.gy.jaltenia.ui.mvp;

import android.content.Intent;
import android.content.ServiceConnection;

import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.common.CommonHeader;
import com.gy.jaltenia.ui.service.VerifyCodeService;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.toast.ToastUtils;

/**
 * <p>@文件描述：MVP 模式的 activity 父类
 */

public abstract class BaseMvpActivity<P extends BasePresenter2> extends BaseActivity
        implements BaseView2, CommonHeader.HeaderClickListener {

    protected final String TAG = BaseMvpActivity.class.getSimpleName();

    protected P presenter = null;

    @Override
    public void showCancelableLoading(String msg, boolean cancelable) {
        // Dismisses whatever dialog is showing and calls initProgressDialog before the new message
        // and cancelable flag are applied.
        progressDialog.dismiss();
        initProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    @Override
    public void startService2(Class<?> intentService) {
        Intent intent = new Intent(this, intentService);
        startService(intent);
    }

    @Override
    public void bindService2(ServiceConnection connection) {
        // Always binds VerifyCodeService, whatever the caller. Flags 0 omit BIND_AUTO_CREATE, so
        // the connection only comes up once the service has been started some other way, for
        // example through startService2.
        Intent intent = new Intent(this, VerifyCodeService.class);
        bindService(intent, connection, 0);
    }

    @Override
    public void unbindService2(ServiceConnection connection) {
        unbindService(connection);
    }

    @Override
    protected void beforeSetContentView() {
        // Presenter creation is tied to this BaseActivity hook rather than to onCreate in the
        // subclass.
        initPresenter();
    }

    public void showToast(String str) {
        ToastUtils.show(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils2.logInfoThrowable("xiaoming", "activity onDestroy", null);
        // Subclass cleanup runs while the presenter is still set. Nulling it afterwards makes the
        // onResume and onStop guards skip it.
        releaseResources();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }


    protected abstract P createPresenter();

    protected abstract void releaseResources();

    /**
     * Only the first call creates and attaches a presenter; later calls keep it. createPresenter
     * must not return null, because attachView is called on its result directly.
     */
    protected void initPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attachView(this);
        }
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void showLoading(String msg) {
        progressDialog.dismiss();
        initProgressDialog();
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // hide, unlike dismiss, keeps the dialog instance, so the next showLoading or
            // showCancelableLoading call can work on the same object.
            progressDialog.hide();
        }
    }


}
