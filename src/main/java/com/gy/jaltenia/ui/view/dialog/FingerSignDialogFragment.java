/*
 * Shows a sheet that starts fingerprint confirmation and turns its outcome into a single callback
 * call. Tapping the finger icon, or the automatic click posted when the fragment becomes visible,
 * opens a FingerConfirmDialog. On a local match, its success handler sends the stored fingerprint
 * token and device id to the server through RxManager. Only a response with code 0 and a true
 * result dismisses this sheet and reports onSuccess. An empty token, a network error, a false
 * result, an error from the confirm dialog, three failed matches or a tap on the password option
 * each report onFailed. initEvents attaches listeners to the views and the confirm dialog that
 * initView creates, so it depends on initView having run first.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.frame.finger.FingerConfirmDialog;
import com.gy.jaltenia.frame.finger.FingerSignHelper;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

public class FingerSignDialogFragment extends BaseDialog implements View.OnClickListener {
    private ImageView cancelIcon;//取消
    private TextView pwdSignView;//改为密码校验
    private FingerConfirmDialog fingerDialog;//指纹确认
    private FingerSignCallback callback;
    private RxManager rxManager;
    private AccountService signApi;
    /**
     * Counts failed matches in one prompt session. It is reset to zero when the prompt opens and
     * again after reaching three, so the third failure in a row reports onFailed.
     */
    private int failCount = 0;
    /**
     * Created fresh in initData and disposed in dismiss. The validation request is registered with
     * the shared RxManager, not with this container.
     */
    private io.reactivex.disposables.CompositeDisposable disposable;

    public void setCallback(FingerSignCallback callback) {
        this.callback = callback;
    }

    /**
     * 发起指纹验证
     */
    private void showFingerDialog(View v) {
        // Each new prompt gets a full three attempts before the sheet falls back.
        failCount = 0;
        fingerDialog.show(getFragmentManager(), "FingerSignDialog");
    }

    private void clickFingerIcon() {
        // Uses performClick so the automatic prompt takes the same path as a user tap on the icon.
        contentView.findViewById(R.id.finger_icon).performClick();
    }



    @Override
    public void dismiss() {
        super.dismiss();
        // Relies on initData having created the disposable before the sheet is dismissed.
        disposable.dispose();
    }

    @Override
    protected void initData() {
        Log.i("FingerSignDialog", "初始化指纹");
        disposable=new io.reactivex.disposables.CompositeDisposable();
        failCount = 0;
        contentView.findViewById(R.id.finger_icon).setOnClickListener(v -> showFingerDialog(v));
    }

    @Override
    protected void initEvents() {
        cancelIcon.setOnClickListener(this);
        pwdSignView.setOnClickListener(this);
        fingerDialog.setConfirmListener(new FingerConfirmDialog.ConfirmListener() {
            @Override
            public void onSuccess() {
                // A local fingerprint match alone is not enough: the stored token and device id
                // must also pass server validation.
                String fingerToken = FingerSignHelper.getFingerSignToken();
                String deviceId = FingerSignHelper.currentDeviceId();
                // With no stored token there is nothing to validate. The token for this device is
                // reset and the caller falls back at once, without a request.
                if (TextUtils.isEmpty(fingerToken)) {
                    fingerDialog.dismiss();
                    FingerSignHelper.resetFingerSignToken(deviceId);
                    if (callback!=null){
                        callback.onFailed();
                    }
                    return;
                }
                rxManager.addObserver(signApi.validateFingerprint(fingerToken, deviceId), new RxObservableListener<BaseResponse<Boolean>>(null) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        // Both the dismiss and the failure report happen only when a callback is
                        // set; without one, the confirm dialog stays open.
                        if (callback!=null){
                            fingerDialog.dismiss();
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<Boolean> data) {
                        fingerDialog.dismiss();
                        // Success needs both code 0 and a true result; for example, code 0 with
                        // false still reports onFailed. Only success also closes this sheet; on
                        // failure the sheet stays and the caller decides what to do.
                        if (data.code == 0 && data.result) {
                            FingerSignDialogFragment.this.dismiss();
                            if (callback!=null){
                                callback.onSuccess();
                            }
                        } else {
                            if (callback!=null){
                                callback.onFailed();
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailed() {
                failCount++;
                // Example: the first and second failures only count. The third resets the count to
                // 0 and reports onFailed so the caller can switch to password entry.
                if (failCount == 3) {
                    failCount = 0;
                    Log.i("FingerSignDialog", "验证失败3次，转为密码输入");
                    if (callback!=null){
                        fingerDialog.dismiss();
                        callback.onFailed();
                    }
                }
            }

            // Cancelling the prompt reports nothing, which leaves this sheet open so the icon can
            // be tapped again.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
                if (callback!=null){
                    fingerDialog.dismiss();
                    callback.onFailed();
                }
            }
        });
    }


    @Override
    protected void initView() {
        cancelIcon = contentView.findViewById(R.id.cancel_sms_contract);
        pwdSignView = contentView.findViewById(R.id.pwd_sign);
        fingerDialog = FingerConfirmDialog.newInstance();
        rxManager = RxManager.getInstance();
        signApi = RetrofitManager.getApiService(AccountService.class);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_finger_sign;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_sms_contract:
                dismiss();
                break;
            // Does not dismiss this sheet; closing it is left to the callback.
            case R.id.pwd_sign: {
                if (callback != null) {
                    callback.onFailed();
                }
                break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posted on the content view with a 100 ms delay, so the prompt opens on its own
            // shortly after the sheet becomes visible.
            contentView.postDelayed(() -> clickFingerIcon(), 100);
        }
    }


    /**
     * onFailed covers every non-success outcome above, including the user choosing the password
     * option.
     */
    public interface FingerSignCallback {
        void onSuccess();

        void onFailed();
    }
}
