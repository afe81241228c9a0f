/*
 * Manages the fingerprint signing switch. Switching on needs a signer password to exist first; if
 * there is none, the user is offered the signer settings screen. With one, a fingerprint
 * confirmation dialog opens, then a password input. The password and the device id go to
 * initFingerprint, and the returned device number and token are saved. Switching off calls
 * deleteFingerprint and resets the local token whether the request succeeds or fails.
 * setFingerSignState keeps the switch and the tips text in step, and refreshFingerState re-reads
 * the stored flag at start and on every resume.
 */
package com.gy.jaltenia.business.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.cert.AccountService;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.CommonActivity;
import com.gy.jaltenia.frame.finger.FingerConfirmDialog;
import com.gy.jaltenia.frame.finger.FingerSignHelper;
import com.gy.jaltenia.frame.mine.bean.FingerPrintInitBean;
import com.gy.jaltenia.ui.view.dialog.InputEdittextDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.ApplicationHelper;
import com.jaltenia.library.base.BaseResponse;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.rxjava.NetWorkCodeException;
import com.jaltenia.network.rxjava.RxManager;
import com.jaltenia.network.rxjava.RxObservableListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class PwdFingerActivity extends CommonActivity {

    /**
     * Read from the intent extra, defaulting to 1 when it is absent.
     */
    public int mode = 1;
    private Switch fingerSwitch;

    private RelativeLayout fingerSignHolder;
    private TextView subtitleText;

    private TextView signTipsText;

    private FingerConfirmDialog confirmDialog;
    private RxManager rxManager;

    private InputEdittextDialog passwordDialog;

    @Override
    protected void initViews() {
        mode = getIntent().getIntExtra("INTENT_EXTRA", 1);
        rxManager = RxManager.getInstance();
        initConfirmDialog();
    }

    @Override
    protected void initPresenters() {
        fingerSwitch = (Switch) findViewById(R.id.switch_finger_sign);
        fingerSwitch.setChecked(PrefUtils.getFingerSignSupport());
        fingerSignHolder = (RelativeLayout) findViewById(R.id.rel_finger_sign_holder);
        subtitleText = (TextView) findViewById(R.id.tv_finger_subtitle);
        signTipsText = (TextView) findViewById(R.id.tv_finger_sign_tips);
    }

    @Override
    protected void initData() {
        fingerSignHolder.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.finger_notice_title_sign));
        setTitleText(getString(R.string.finger_sign));
        refreshFingerState();
    }

    @Override
    protected void initEvent() {
        // A click listener is used instead of a checked-change listener, so setFingerSignState can
        // call setChecked without starting the flow again. By click time, isChecked already shows
        // the new position.
        fingerSwitch.setOnClickListener(this::onSwitchClicked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFingerState();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_pwd_finger;
    }

    private void onSwitchClicked(View v) {
        if (fingerSwitch.isChecked()) {
            checkSignerPwdAndConfirm();
        } else {
            closeFingerSign();
        }
    }

    private void openSignerSettings() {
        startActivity(new Intent(this, PwdSignerSettingsActivity.class));
    }

    /**
     * Starts the asynchronous open request, then marks the dialog as confirmed before dismissing
     * it. That order stops onPasswordCancelled from turning the switch back off; the request's
     * response sets the final state.
     */
    private void onPasswordEntered(AtomicBoolean confirmed, String password) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        openFingerSign(password);
        confirmed.set(true);
        passwordDialog.dismiss();
    }

    /**
     * Runs on every dismissal, but only a dismissal without a confirmed password turns the switch
     * back off.
     */
    private void onPasswordCancelled(AtomicBoolean confirmed) {
        if (!confirmed.get()) {
            setFingerSignState(false);
        }
    }

    private void checkSignerPwdAndConfirm() {
        if (PrefUtils.hasSignerPwd()) {
            showConfirmDialog();
        } else {
            // The switch is reset before the prompt, so it stays off whether or not the user goes
            // to settings.
            setFingerSignState(false);
            ThemeDialogFragment dialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.tip_setting_sign))
                    .setMessage(getString(R.string.dialog_content_setting_sign))
                    .setPositiveButton(getString(R.string.btn_setting_sign), this::openSignerSettings)
                    .setNegativeButton(getString(R.string.common_cancel), null)
                    .build();
            dialog.show(getSupportFragmentManager(), BaseActivity.tag);
        }
    }

    private void openFingerSign(String password) {
        ApplicationUtils instance = ApplicationUtils.getInstance(ApplicationHelper.getAppContext());
        // The same ApplicationUtils instance supplies the device id here and again in the failure
        // branch below.
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).initFingerprint(instance.getDeviceId(), password),
                new RxObservableListener<BaseResponse<FingerPrintInitBean>>(this) {
                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        super.onNetError(e);
                        setFingerSignState(false);
                    }

                    @Override
                    public void onNext(BaseResponse<FingerPrintInitBean> response) {
                        // A success needs code 0 and a non-null result. Anything else resets the
                        // token for this device, shows the server message and leaves the switch
                        // off.
                        if (response.code == 0 && response.result != null) {
                            FingerPrintInitBean bean = response.result;
                            FingerSignHelper.saveFingerSign(bean.deviceNo, bean.token);
                            ToastUtils.show(R.string.finger_sign_open_success);
                            setFingerSignState(true);
                        } else {
                            FingerSignHelper.resetFingerSignToken(instance.getDeviceId());
                            ToastUtils.show(response.message);
                            setFingerSignState(false);
                        }
                    }
                });
    }

    private void setFingerSignState(boolean enabled) {
        fingerSwitch.setChecked(enabled);
        signTipsText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void closeFingerSign() {
        ApplicationUtils instance = ApplicationUtils.getInstance(ApplicationHelper.getAppContext());
        // Sends the stored signing token and the device id.
        rxManager.addObserver(RetrofitManager.getApiService(AccountService.class).deleteFingerprint(FingerSignHelper.getFingerSignToken(), instance.getDeviceId()),
                new RxObservableListener<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The response code is not checked, so any response counts as closed.
                        FingerSignHelper.resetFingerSignToken(ApplicationUtils.getInstance(MyApp.getInstance()).getDeviceId());
                        ToastUtils.show(R.string.finger_sign_close_success);
                        setFingerSignState(false);
                    }

                    @Override
                    public void onNetError(NetWorkCodeException.ResponseThrowable e) {
                        super.onNetError(e);
                        FingerSignHelper.resetFingerSignToken(ApplicationUtils.getInstance(MyApp.getInstance()).getDeviceId());
                        ToastUtils.show(R.string.finger_sign_close_success);
                        setFingerSignState(false);
                    }
                });
    }

    private void refreshFingerState() {
        // Stale tokens are cleared before the support flag is read, so the switch shows the state
        // after cleanup.
        FingerSignHelper.clearStaleToken();
        boolean enabled = PrefUtils.getFingerSignSupport();
        setFingerSignState(enabled);
    }

    private void initConfirmDialog() {
        confirmDialog = FingerConfirmDialog.newInstance();
        // Failure and cancel turn the switch back off. onError has no body, so the switch keeps
        // the position the click gave it. Success closes the dialog and asks for the password.
        confirmDialog.setConfirmListener(new FingerConfirmDialog.ConfirmListener() {
            @Override
            public void onFailed() {
                setFingerSignState(false);
            }

            @Override
            public void onCancel() {
                setFingerSignState(false);
            }

            @Override
            public void onSuccess() {
                confirmDialog.dismiss();
                showPasswordInput();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void showConfirmDialog() {
        // Rebuilds the dialog if the field was cleared.
        if (confirmDialog == null) {
            initConfirmDialog();
        }
        confirmDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }

    private void showPasswordInput() {
        final AtomicBoolean confirmed = new AtomicBoolean(false);
        // The dialog object is reused across openings, but its listeners are rebound each time to
        // a new flag. A flag left true from an earlier session therefore cannot keep the switch on
        // after a cancel.
        if (passwordDialog == null) {
            passwordDialog = new InputEdittextDialog();
        }
        // 每次弹出都绑定新的确认标记
        passwordDialog.setInputListener(inputText -> onPasswordEntered(confirmed, inputText));
        passwordDialog.setDismissListener(() -> onPasswordCancelled(confirmed));
        passwordDialog.show(getSupportFragmentManager(), BaseActivity.tag);
    }
}
