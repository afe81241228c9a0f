/*
 * Dialog for setting a first local cert password or, when PrefUtils already holds a non-empty one,
 * showing a manage view from which the user can switch to editing it and toggle fingerprint use.
 * hasLocalPwd is read once in the constructor. It decides which views initData shows, which checks
 * validateInputs runs, and whether the fingerprint choice is saved at once or only with the
 * password. Edits in any field clear all error marks through the shared TextWatcher. The
 * fingerprint switch goes through FingerConfirmDialog, whose callbacks either store the choice or
 * turn the switch back off.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.finger.FingerConfirmDialog;
import com.gy.jaltenia.ui.view.ClearEditText;
import com.gy.jaltenia.util.FingerprintHelper;
import com.gy.jaltenia.util.ThemeColors;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

public class QysCertPwdManagerDialog extends BaseDialog {


    private ClearEditText oldPwdInput, newPwdInput, repeatPwdInput;

    private TextView descText, titleText,
            oldPwdErrorText, newPwdErrorText, repeatPwdErrorText;

    private Switch fingerSwitch;

    private View dividerView;

    private RelativeLayout pwdManageHolder, fingerHolder;


    private LinearLayout inputHolder;

    private TextView cancelText, confirmText;

    // Set before the switch is reset in code, so that the resulting change event is skipped.
    private boolean ignoreSwitchEvent;

    /**
     * Fixed at construction from whether a non-empty password is stored; savePwd does not refresh
     * it, and it dismisses the dialog right after saving.
     */
    private boolean hasLocalPwd;

    public QysCertPwdManagerDialog() {
        hasLocalPwd = !TextUtils.isEmpty(PrefUtils.getLocalCertPwd());
    }

    /**
     * Shared by all three inputs, so typing in any one field clears the error tips and red borders
     * of every field, not just the edited one. The old-password tip becomes INVISIBLE, keeping its
     * space, when that field is shown, and GONE when it is hidden, matching the layout initData
     * chose.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            oldPwdErrorText.setVisibility(hasLocalPwd ? View.INVISIBLE : View.GONE);
            newPwdErrorText.setVisibility(View.INVISIBLE);
            repeatPwdErrorText.setVisibility(View.INVISIBLE);
            oldPwdInput.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
            newPwdInput.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);
            repeatPwdInput.setBackgroundResource(R.drawable.shape_r4_line_e5e7ea);

        }
    };

    /**
     * Saves only after validateInputs passes, and stores the trimmed text, so leading or trailing
     * spaces are never part of the saved password. The fingerprint flag is written here only for a
     * first-time set; with an existing password the switch state was already stored by
     * onFingerSwitchChanged or the confirm dialog.
     */
    private void savePwd() {
        if (!validateInputs()) {
            return;
        }
        String newPwd = newPwdInput.getText().toString().trim();
        ToastUtils.showTop(getString(hasLocalPwd ? R.string.qys_cert_pwd_success_edit : R.string.qys_cert_pwd_success_set));
        PrefUtils.setLocalCertPwd(newPwd);
        if (!hasLocalPwd) {
            PrefUtils.setLocalCertOpenFinger(fingerSwitch.isChecked());
        }
        dismiss();
    }

    /**
     * Checks run in a fixed order: old password non-empty, then equal to the stored one (both only
     * when hasLocalPwd), then new non-empty, repeat non-empty, and new equal to repeat. It returns
     * at the first failure, so only one error tip is shown at a time. Inputs are trimmed first, so
     * a field holding only spaces counts as empty. Example: old correct, new "abc", repeat "abd"
     * returns false with the repeat tip shown and both new and repeat borders red.
     */
    private boolean validateInputs() {
        String oldPwd = oldPwdInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String repeatPwd = repeatPwdInput.getText().toString().trim();
        if (hasLocalPwd) {
            if ("".equals(oldPwd)) {
                oldPwdErrorText.setText(getString(R.string.qys_cert_input_origin_pwd));
                oldPwdErrorText.setVisibility(View.VISIBLE);
                oldPwdInput.setBackgroundResource(R.drawable.shape_r4_line_red);
                return false;
            } else if (!TextUtils.equals(oldPwd, PrefUtils.getLocalCertPwd())) {
                oldPwdErrorText.setText(getString(R.string.qys_cert_error_origin_pwd));
                oldPwdErrorText.setVisibility(View.VISIBLE);
                oldPwdInput.setBackgroundResource(R.drawable.shape_r4_line_red);
                return false;
            }
        }
        if ("".equals(newPwd)) {
            newPwdErrorText.setVisibility(View.VISIBLE);
            newPwdErrorText.setText(getString(R.string.qys_cert_inppt_pwd_with_20_digest));
            newPwdInput.setBackgroundResource(R.drawable.shape_r4_line_red);
            return false;
        }
        if ("".equals(repeatPwd)) {
            repeatPwdErrorText.setVisibility(View.VISIBLE);
            repeatPwdErrorText.setText(getString(R.string.qys_cert_input_pwd_again));
            repeatPwdInput.setBackgroundResource(R.drawable.shape_r4_line_red);
            return false;
        }
        // A mismatch shows only the repeat tip but marks both new and repeat borders, since either
        // field may hold the typo.
        if (!newPwd.equals(repeatPwd)) {
            repeatPwdErrorText.setVisibility(View.VISIBLE);
            repeatPwdErrorText.setText(getString(R.string.qys_cert_pwd_error));
            newPwdInput.setBackgroundResource(R.drawable.shape_r4_line_red);
            repeatPwdInput.setBackgroundResource(R.drawable.shape_r4_line_red);
            return false;
        }
        return true;
    }

    /**
     * Turning the switch on always goes through FingerConfirmDialog. For a first-time set the
     * inputs must validate first; otherwise the switch is pushed back off. That setChecked(false)
     * re-enters this method with b false, which for a first-time set stores nothing. Turning it
     * off is stored at once only when a password exists. For a first-time set, savePwd writes the
     * final switch state.
     */
    private void onFingerSwitchChanged(CompoundButton compoundButton, boolean b) {
        // The flag is cleared on first use, so only the one reset done in code is skipped and
        // later user taps are handled again.
        if (ignoreSwitchEvent) {
            ignoreSwitchEvent = false;
            return;
        }
        if (b) {
            if (hasLocalPwd) {
                showFingerConfirm();
            } else {
                if (validateInputs()) {
                    showFingerConfirm();
                } else {
                    fingerSwitch.setChecked(false);
                }
            }
        } else {
            if (hasLocalPwd) {
                PrefUtils.setLocalCertOpenFinger(b);
            }

        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        savePwd();
    }

    private void onEditClick(View view) {
        showEditMode();
    }

    public static QysCertPwdManagerDialog newInstance() {
        return new QysCertPwdManagerDialog();
    }

    /**
     * Turns the manage view into the same input layout used for a first-time set: the inputs are
     * shown, the manage and fingerprint rows are hidden, and the confirm button and divider come
     * back. hasLocalPwd stays true, so the old-password field remains visible and is still checked
     * by validateInputs.
     */
    private void showEditMode() {
        inputHolder.setVisibility(View.VISIBLE);
        pwdManageHolder.setVisibility(View.GONE);
        fingerHolder.setVisibility(View.GONE);
        cancelText.setText(getString(R.string.cancel));
        cancelText.setTextColor(ThemeColors.getPrimaryColor());
        confirmText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.qys_cert_pwd_edit));
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.cert_pwd_manager_dialog;
    }

    /**
     * Builds the starting layout from hasLocalPwd. With a stored password it shows the manage
     * view, whose only footer action is the close button. Without one it shows the inputs straight
     * away with their hints. The fingerprint row appears only when FingerprintHelper reports that
     * fingerprint is available, and the switch starts from the saved preference.
     */
    @Override
    protected void initData() {
        oldPwdInput.setVisibility(hasLocalPwd ? View.VISIBLE : View.GONE);
        descText.setVisibility(hasLocalPwd ? View.GONE : View.VISIBLE);
        titleText.setText(getString(hasLocalPwd ? R.string.qys_cert_pwd_manage : R.string.qys_cert_pwd_set));
        boolean fingerAvailable = FingerprintHelper.isFingerprintAvailable(getContext());
        fingerHolder.setVisibility(fingerAvailable ? View.VISIBLE : View.GONE);
        fingerSwitch.setChecked(PrefUtils.isLocalCertOpenFinger());
        if (hasLocalPwd) {
            oldPwdErrorText.setVisibility(View.INVISIBLE);
            pwdManageHolder.setVisibility(View.VISIBLE);
            inputHolder.setVisibility(View.GONE);
            cancelText.setTextColor(ThemeColors.getSecondaryColor());
            cancelText.setText(getString(R.string.common_close));
            dividerView.setVisibility(View.GONE);
            confirmText.setVisibility(View.GONE);

        } else {
            newPwdInput.setHint(getString(R.string.qys_cert_please_enter_pwd));
            repeatPwdInput.setHint(getString(R.string.qys_cert_please_enter_again));
            pwdManageHolder.setVisibility(View.GONE);
            inputHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same TextWatcher instance serves all three inputs. The edit icon is looked up here
     * instead of being kept in a field, since only its click is needed.
     */
    @Override
    protected void initEvents() {
        fingerSwitch.setOnCheckedChangeListener(this::onFingerSwitchChanged);
        cancelText.setOnClickListener(this::onCancelClick);
        confirmText.setOnClickListener(this::onConfirmClick);
        contentView.findViewById(R.id.ifv_pwd_edit).setOnClickListener(this::onEditClick);
        oldPwdInput.addTextChangedListener(textWatcher);
        newPwdInput.addTextChangedListener(textWatcher);
        repeatPwdInput.addTextChangedListener(textWatcher);

    }

    /**
     * Must run before initData, initEvents and any text change, since those use these fields
     * without null checks.
     */
    @Override
    protected void initView() {
        oldPwdInput = contentView.findViewById(R.id.cet_pwd_old);
        newPwdInput = contentView.findViewById(R.id.cet_pwd_new);
        repeatPwdInput = contentView.findViewById(R.id.cet_pwd_repeat);
        descText = contentView.findViewById(R.id.tv_dialog_desc);
        titleText = contentView.findViewById(R.id.tv_dialog_title);
        oldPwdErrorText = contentView.findViewById(R.id.tv_err_tips1);
        newPwdErrorText = contentView.findViewById(R.id.tv_err_tips2);
        repeatPwdErrorText = contentView.findViewById(R.id.tv_err_tips3);
        inputHolder = contentView.findViewById(R.id.ll_input_holder);
        pwdManageHolder = contentView.findViewById(R.id.rel_pwd_manage_holder);
        fingerHolder = contentView.findViewById(R.id.rel_finger_holder);
        fingerSwitch = contentView.findViewById(R.id.switch_finger);
        dividerView = contentView.findViewById(R.id.v_bottom_divide);
        cancelText = contentView.findViewById(R.id.tv_cancle);
        confirmText = contentView.findViewById(R.id.tv_comfirm);
    }

    /**
     * Shows FingerConfirmDialog on the activity's fragment manager and then attaches its listener.
     * On success the switch state is stored only when a password exists; for a first-time set
     * savePwd stores it. Cancel and error set ignoreSwitchEvent before turning the switch off, so
     * that change is not handled again and nothing is saved for it.
     */
    private void showFingerConfirm() {
        FingerConfirmDialog fingerConfirmDialog = FingerConfirmDialog.newInstance();
        fingerConfirmDialog.show(getActivity().getSupportFragmentManager(), "TAG");

        fingerConfirmDialog.setConfirmListener(new FingerConfirmDialog.ConfirmListener() {
            @Override
            public void onSuccess() {
                fingerConfirmDialog.dismiss();
                if (hasLocalPwd) {
                    PrefUtils.setLocalCertOpenFinger(fingerSwitch.isChecked());
                }
            }

            @Override
            public void onCancel() {
                ignoreSwitchEvent = true;
                fingerSwitch.setChecked(false);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onError() {
                ignoreSwitchEvent = true;
                fingerSwitch.setChecked(false);
            }
        });


    }

}
