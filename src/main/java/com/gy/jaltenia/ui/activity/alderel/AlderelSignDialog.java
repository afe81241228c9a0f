/*
 * Dialog asking for the certificate password, with a separate apply action. Cancel dismisses it,
 * confirm passes the trimmed, non-empty password to SignCallback.onConfirm, and the apply button
 * calls onApply. Neither callback path dismisses the dialog, so it stays open until the caller or
 * cancel closes it.
 */
package com.gy.jaltenia.ui.activity.alderel;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.gy.jaltenia.frame.widget.common.CommonButton;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.utils.toast.ToastUtils;

public class AlderelSignDialog extends BaseDialog {
    private TextView cancelView;
    private TextView confirmView;
    private LinearLayout emptyHolder;
    private CommonButton applyButton;
    private ClearEditText pwdEdit;
    private SignCallback callback;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected void initView() {
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancle);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        emptyHolder = (LinearLayout) contentView.findViewById(R.id.ll_empty_holder);
        applyButton = (CommonButton) contentView.findViewById(R.id.cbn_apply);
        pwdEdit = (ClearEditText) contentView.findViewById(R.id.cet_pwd);
    }

    @Override
    protected void initEvents() {
        cancelView.setOnClickListener(v -> dismiss());
        // Apply is forwarded without looking at the password field.
        applyButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onApply();
            }
        });

        confirmView.setOnClickListener(v -> {
            String pwd = pwdEdit.getText().toString().trim();
            // A blank or whitespace-only entry shows a toast and does not call the callback; with
            // no callback set, confirm does nothing at all.
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.show("请输入证书密码");
            } else {
                if (callback != null) {
                    callback.onConfirm(pwd);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Opens with the empty holder, confirm and the password field shown.
        emptyHolder.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        pwdEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_alderel_sign;
    }

    public void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    public interface SignCallback {
        void onConfirm(String pwd);

        void onApply();
    }
}
