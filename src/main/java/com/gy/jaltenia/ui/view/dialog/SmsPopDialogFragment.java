/*
 * Shows a verification-code prompt for the logged-in user's phone number and forwards each user
 * action to an SmsActionListener. initView finds the views, and initData fills the phone text from
 * the stored login name. initEvents routes the four clickable views to onClick and ties the commit
 * button's enabled state to the code field. Only cancel closes the dialog; resend, commit and the
 * link tap leave it open for the caller to handle.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.PrefUtils;

/**
 * 发送短信弹框
 */
public class SmsPopDialogFragment extends BaseDialog implements View.OnClickListener{

    private TextView phoneText;
    private TextView cancelButton;
    private TextView sendButton;
    private EditText codeInput;
    private Button commitButton;

    private TextView smsLinkText;

    private SmsActionListener listener;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected void initData() {
        // The stored login user name is passed through ResUtils.formatPhone before display.
        phoneText.setText(ResUtils.formatPhone(PrefUtils.getLoginUserName(MyApp.getAppContext())));
    }

    @Override
    protected void initEvents() {
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        smsLinkText.setOnClickListener(this);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit: commit is enabled as soon as the field holds any
                // character and disabled when it is emptied. Its state before the first edit comes
                // from the layout.
                commitButton.setEnabled(!TextUtils.isEmpty(editable));
            }
        });
    }

    @Override
    protected void initView() {
        phoneText = (TextView) contentView.findViewById(R.id.phone_sms_contract);
        smsLinkText = (TextView) contentView.findViewById(R.id.tv_sms);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel_sms_contract);
        codeInput = (EditText) contentView.findViewById(R.id.edit_sms_contract);
        sendButton = (TextView) contentView.findViewById(R.id.send_sms_contract);
        commitButton = (Button) contentView.findViewById(R.id.commit_sms_contract);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_sms_contract:
                dismiss();
                break;
            case R.id.send_sms_contract:
                if (listener != null) {
                    listener.onResendRequested();
                }
                break;
            case R.id.commit_sms_contract:
                if (listener != null) {
                    // The code is passed as typed, without trimming, and only when a listener is
                    // set.
                    String code = codeInput.getText().toString();
                    listener.onCodeSubmitted(code);
                }
                break;
            case R.id.tv_sms:
                if (listener != null) {
                    listener.onSmsLinkClicked();
                }
                break;
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_sms_contract;
    }

    public void setOnSmsActionListener(SmsActionListener listener) {
        this.listener = listener;
    }

    public interface SmsActionListener {
        void onResendRequested();
        void onCodeSubmitted(String code);
        void onSmsLinkClicked();
    }
}
