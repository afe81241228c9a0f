/*
 * Collects a phone number and SMS code for signing when no trusted phone is set, and offers a
 * switch to other verification methods. Both inputs share one TextWatcher, which caches their text
 * and enables the confirm button only for a valid phone and a non-empty code. Sending, confirming
 * and switching are reported through TrustCheckListener, while the host feeds the resend countdown
 * back through updateCountdown. With a signer password, the switch link opens a password/face
 * chooser built in initView; without one, it goes straight to face verification.
 */
package com.gy.jaltenia.business.contract.sign.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;

/**
 * 短信签署 并未设置可信手机号
 */
public class SmsSignTrustCheckDialogFragment extends BaseDialog implements TextWatcher{

    /**
     * Created in initView only when a signer password exists; otherwise it stays null, and the
     * switch link goes straight to face verification.
     */
    private ItemChooseListView verifyChooser;
    private TextView titleView;
    private IconFontView closeIcon;
    private TextView changeVerifyView;
    private EditText phoneEdit;
    private LinearLayout trustedPinLayout;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private Button confirmButton;
    private boolean hasSignerPwd;
    /**
     * phone and code mirror the two inputs as of the last edit and stay null until either field is
     * first edited.
     */
    private String phone;
    private String code;
    private TrustCheckListener listener;

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_sms_sign_no_trusted;
    }

    @Override
    protected void initView() {
        super.initView();
        titleView = contentView.findViewById(R.id.tv_title);
        closeIcon = contentView.findViewById(R.id.tv_cancel);//关闭弹框
        changeVerifyView = contentView.findViewById(R.id.tv_change_other_verify);
        phoneEdit = contentView.findViewById(R.id.edit_current_phone);
        trustedPinLayout = contentView.findViewById(R.id.ll_trusted_pin);
        codeEdit = contentView.findViewById(R.id.sms_verify_register);
        sendCodeButton = contentView.findViewById(R.id.sms_verify_btn_register);
        confirmButton = contentView.findViewById(R.id.btn_confirm);

        hasSignerPwd = PrefUtils.hasSignerPwd();
        String [] items = new String[] {
                getString(R.string.dialog_pwd_sign_title_pwd),
                getString(R.string.dialog_pwd_sign_title_face)
        };

        // The chooser is built now but shown only when the switch link is clicked.
        if (hasSignerPwd) {
            verifyChooser = ItemChooseListView.newInstanceWithShow(items, true);
        } else {
            // Without a signer password the only alternative is face, so the link is labelled with
            // it.
            changeVerifyView.setText(getString(R.string.dialog_pwd_sign_title_face));
        }
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Both fields feed the same watcher, so an edit to either one rechecks the confirm button.
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        sendCodeButton.setOnClickListener(v -> onSendCodeClick(v));
        confirmButton.setOnClickListener(v-> onConfirmClick(v));
        changeVerifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyChooser != null && hasSignerPwd) {
                    verifyChooser.show(getFragmentManager(), "SmsSignTrustCheckDialogFragment");
                } else {
                    if (listener != null) {
                        listener.onFaceVerify();
                    }
                }
            }
        });
        if (verifyChooser != null) {
            verifyChooser.setItemSelectListener(new ItemChooseListView.ItemSelectListener() {
                @Override
                public void onItemSelected(String item, int position) {
                    if (listener != null) {
                        // Items are matched by displayed text, so these titles must equal the
                        // strings used to build the items in initView.
                        String pwdTitle = getString(R.string.dialog_pwd_sign_title_pwd);
                        String faceTitle = getString(R.string.dialog_pwd_sign_title_face);
                        if (TextUtils.equals(pwdTitle, item)) {
                            listener.onPwdVerify();
                        } else if (TextUtils.equals(faceTitle, item)) {
                            listener.onFaceVerify();
                        }
                    }
                }
            });
        }
        // 关闭弹框
        closeIcon.setOnClickListener(v -> onCloseClick(v));
    }

    public void setTrustCheckListener(TrustCheckListener listener) {
        this.listener = listener;
    }

    private void onSendCodeClick(View v) {
        // Uses the cached phone, which reflects the field's text as of the last edit.
        if (!ResUtils.isPhone(phone)) {
            ToastUtils.show(getString(R.string.common_input_correct_phone_tip));
            return;
        }
        if (listener != null) {
            listener.onSendCode(phone);
        }
    }

    /**
     * 0 restores the default label and enables the button; any other value disables it and shows
     * seconds, so 59 shows "59s".
     */
    public void updateCountdown(int countdown) {
        String text;
        if (countdown == 0) {
            text = getString(R.string.register_get_code);
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#2489F2"));
        } else {
            text = countdown + "s";
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#cecece"));
        }
        sendCodeButton.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateConfirmState();
    }

    private void updateConfirmState() {
        phone = phoneEdit.getText().toString();
        code = codeEdit.getText().toString();
        // For example, a valid phone with an empty code keeps the button disabled, as does a
        // non-empty code with a phone that fails ResUtils.isPhone.
        confirmButton.setEnabled(!TextUtils.isEmpty(phone) && ResUtils.isPhone(phone) && !TextUtils.isEmpty(code));
    }

    private void onConfirmClick(View v) {
        // Rechecks only the code; the phone rule is enforced through the button's enabled state.
        if (listener != null && !TextUtils.isEmpty(code)) {
            listener.onConfirm(phone, code);
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * onSendCode receives a phone that passed ResUtils.isPhone; onConfirm receives the cached
     * phone and a non-empty code.
     */
    public interface TrustCheckListener {

        void onSendCode(String phone);

        void onFaceVerify();

        void onPwdVerify();

        void onConfirm(String phone, String code);

    }
}
