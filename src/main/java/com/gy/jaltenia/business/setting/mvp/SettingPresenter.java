/*
 * Runs each model request through the RxManager and turns its response into view callbacks. A
 * response code of 0 counts as success, and any other code or a network error goes to the matching
 * error callback or a toast. Network errors call the listener's own onNetError first, then report
 * the generic server-error string.
 */
package com.gy.jaltenia.business.setting.mvp;

import android.text.TextUtils;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.HashMap;

public class SettingPresenter extends SettingInterface.SettingInterfaceP {

    public void setSignerPwd(HashMap<String, String> params) {
        // A non-zero code passes the server's code and message to the view unchanged.
        getRxManager().addObserver(mModel.setSignerPwd(params), new RxObservableListener<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse value) {
                if (value.code == 0) {
                    mView.onPwdSetSuccess();
                } else {
                    mView.onSetPwdError(value.code, value.message);
                }
            }


            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                // The server message is replaced by the generic string, but the error code from
                // the throwable is kept.
                mView.onSetPwdError(e.code, ResUtils.getString(R.string.common_error_server));
            }
        });
    }

    public void loadSignId() {
        getRxManager().addObserver(mModel.getSignId(), new RxObservableListener<BaseResponse<String>>(mView) {

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                ToastUtils.show(ResUtils.getString(R.string.common_error_server));
            }

            @Override
            public void onNext(BaseResponse<String> value) {
                // Success needs code 0 and a result of exactly "1"; the id handed on is the
                // response's signId field, not its result.
                if (value.code == 0 && !TextUtils.isEmpty(value.result) && TextUtils.equals(value.result, "1")) {
                    mView.onSignIdReceived(value.signId);
                } else {
                    mView.onSignIdMissing();
                }
            }
        });
    }

    public void loadCloudAppToken() {
        getRxManager().addObserver(mModel.getCloudAppToken(), new RxObservableListener<BaseResponse<String>>(mView) {
            @Override
            public void onNext(BaseResponse<String> value) {
                //获取成功
                if (value.code == 0) {
                    mView.onCloudTokenReceived(value.result);
                } else {
                    // The server's message is shown when present, otherwise the generic
                    // server-error string.
                    if (!TextUtils.isEmpty(value.message)) {
                        ToastUtils.show(value.message);
                    } else {
                        ToastUtils.show(ResUtils.getString(R.string.common_error_server));
                    }
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                ToastUtils.show(ResUtils.getString(R.string.common_error_server));
            }
        });
    }

    public void sendVerifyCode(HashMap<String, String> params) {
        getRxManager().addObserver(mModel.sendVerifyCode(params),new RxObservableListener<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse value) {
                if (value.code == 0) {
                    mView.onCodeSent();
                } else {
                    mView.onSendCodeError(value.code, value.message);
                }
            }


            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                mView.onSendCodeError(e.code, ResUtils.getString(R.string.common_error_server));
            }
        });
    }

    public void loadPwdState() {
        getRxManager().addObserver(mModel.checkSignerPwdSet(), new RxObservableListener<BaseResponse<Boolean>>(mView) {
            @Override
            public void onNext(BaseResponse<Boolean> value) {
                if (value.code == 0) {
                    // On success the server's flag decides the layout: true shows the PIN field
                    // (mode 1 or 2), false hides it (mode 3).
                    mView.showPinLayout(value.result);
                } else {
                    // Any failure falls back to showing the PIN layout, so the user is still asked
                    // for a PIN.
                    mView.showPinLayout(true);
                }
            }

            @Override
            public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                super.onNetError(e);
                mView.showPinLayout(true);
            }
        });
    }
}
