/*
 * Dialog that collects a certificate password and hands it to a callback set by the caller. The
 * dialogModel argument picks the form: 1 sets a new password with the old-password field hidden,
 * and 2 resets one with that field shown. A text watcher on all three fields enables the confirm
 * button once the required fields are filled. The click handler then validates them in a fixed
 * order and passes the trimmed values through the varargs PasswordCallback.
 */
package com.gy.jaltenia.ui.activity.alderel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.frame.widget.common.CommonButton;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.utils.toast.ToastUtils;

public class AlderelApplyCertSetPwdDialog extends BaseDialog implements TextWatcher {
    private PasswordCallback callback;
    private TextView titleView;
    private ClearEditText oldPwdEdit;
    private ClearEditText pwdEdit;
    private ClearEditText repeatPwdEdit;
    private CommonButton confirmButton;
    /**
     * Stays 1 when no arguments are set. Only 1 and 2 reach the callback; any other value shows
     * the old field and the reset title, and a valid confirm only dismisses.
     */
    private int dialogModel = 1;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_alderel_apply_cert_setpwd;
    }

    public static AlderelApplyCertSetPwdDialog newInstance(int dialogModel) {
        AlderelApplyCertSetPwdDialog apply = new AlderelApplyCertSetPwdDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so onCreate can read it back under the same key.
        bundle.putInt("dialogModel", dialogModel);
        apply.setArguments(bundle);
        return apply;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            dialogModel = getArguments().getInt("dialogModel");
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        oldPwdEdit = (ClearEditText) contentView.findViewById(R.id.cet_pwd_old);
        pwdEdit = (ClearEditText) contentView.findViewById(R.id.cet_pwd);
        repeatPwdEdit = (ClearEditText) contentView.findViewById(R.id.cet_pwd_repeat);
        confirmButton = (CommonButton) contentView.findViewById(R.id.cbn_comfirm);
    }

    @Override
    protected void initEvents() {
        oldPwdEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
        repeatPwdEdit.addTextChangedListener(this);
        confirmButton.setOnClickListener(v -> {
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String pwd = pwdEdit.getText().toString().trim();
            String repeatPwd = repeatPwdEdit.getText().toString().trim();

            // Checks stop at the first failure, each with its own toast: a missing old password
            // (mode 2 only), an empty password, an empty confirmation, a mismatch, then a length
            // under 6 after trimming. For example, "12345" typed in both fields passes the
            // equality check and fails on length; anything of 6 or more characters passes.
            if ((dialogModel) == 2 && TextUtils.isEmpty(oldPwd)) {
                ToastUtils.show("请输入原密码");
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtils.show("请输入密码");
            } else if (TextUtils.isEmpty(repeatPwd)) {
                ToastUtils.show("请输入二次确认密码");
            } else if (!TextUtils.equals(pwd, repeatPwd)) {
                ToastUtils.show("两次输入密码不一致");
            } else if (pwd.length() < 6) {
                ToastUtils.show("请输入六位证书密码");
            } else if (repeatPwd.length() < 6) {
                ToastUtils.show("请输入六位证书确认密码");
            } else {
                // With no callback set, the dialog stays open after a valid confirm. Mode 1 passes
                // {pwd} and mode 2 passes {oldPwd, pwd}, so callers must index the array by mode.
                if (callback != null) {
                    if (dialogModel == 1) {
                        callback.onPassword(pwd);
                    } else if (dialogModel == 2) {
                        callback.onPassword(oldPwd, pwd);
                    }
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Confirm starts disabled, with the hint text colour and the disabled background; only
        // afterTextChanged turns it back on.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(getResources().getColor(R.color.text_hint));
        confirmButton.setBackground(getResources().getDrawable(R.drawable.common_buttom_disable));
        oldPwdEdit.setVisibility(dialogModel == 1 ? View.GONE : View.VISIBLE);
        if (dialogModel == 1) {
            titleView.setText(R.string.alderel_apple_cert_setpwd_title);
        } else {
            titleView.setText(R.string.alderel_apple_cert_resetpwd_title);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // isCheckOld ends true only when mode 2 has an empty old password, which keeps the button
        // disabled. In mode 1 it is always false, whatever the hidden field holds.
        boolean isCheckOld = !TextUtils.isEmpty(oldPwdEdit.getText().toString().trim());
        if ((dialogModel) == 2 && !isCheckOld) {
            isCheckOld = true;
        } else {
            isCheckOld = false;
        }

        String pwd = pwdEdit.getText().toString().trim();
        String repeatPwd = repeatPwdEdit.getText().toString().trim();
        // The enabled look is restored through setButtomModel(0); the disabled branch sets the
        // colour and background by hand each time.
        if (!TextUtils.isEmpty(pwd) &&
                !TextUtils.isEmpty(repeatPwd) &&
                !isCheckOld) {
            confirmButton.setEnabled(true);
            confirmButton.setButtomModel(0);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.text_hint));
            confirmButton.setBackground(getResources().getDrawable(R.drawable.common_buttom_disable));
        }
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    /**
     * Varargs lets one callback type serve both the one-password and the two-password mode.
     */
    public interface PasswordCallback {
        void onPassword(String... passwords);
    }
}
