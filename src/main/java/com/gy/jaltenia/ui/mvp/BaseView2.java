/*
 * Contract that BaseMvpActivity implements, letting a presenter show or hide loading, finish the
 * screen, and start, bind or unbind services.
 */
package com.gy.jaltenia.ui.mvp;

import android.content.ServiceConnection;

/**
 * BaseMvpActivity的view层抽象。 封装V层
 *
 */

public interface BaseView2 {


    void showLoading(String msg);

    void startService2(Class<?> cls);

    void hideLoading();



    void showCancelableLoading(String msg, boolean cancelable);

    /**
     * Satisfied by Activity.finish in any activity that implements this interface.
     */
    void finish();

    void unbindService2(ServiceConnection connection);

    void bindService2(ServiceConnection connection);
}
