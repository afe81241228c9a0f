/*
 * Callbacks for toasts, a loading dialog, and network start, finish and error events keyed by
 * request id.
 */
package com.jaltenia.network.mvp;

public interface BaseView {
    void toast(String Msg);

    void showLoadingDialog(String msg);

    void hideLoadingDialog();

    void onNetStart(String requestId, String requestMsg);

    void onNetFinish(String requestId, String resultMsg);

    void onNetError(String requestId, String errorMsg);

}
