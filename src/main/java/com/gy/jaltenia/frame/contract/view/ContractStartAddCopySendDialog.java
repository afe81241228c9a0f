/*
 * Lets the user add one copy recipient by name and phone or email. The contact field is checked on
 * every change to show an inline status. The confirm button runs its own ordered checks against
 * the user's own phone and email and against the recipients already listed. An entry that passes
 * is handed to the registered CopySendConfirmListener as a new ContractCopySendBean, after which
 * the form is cleared and the dialog closes. The host supplies the existing list through
 * setCopySendList and the listener through setSendListener.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.DisplayUtil;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.List;

public class ContractStartAddCopySendDialog extends BaseDialog {

    private LinearLayout mobileLayout;
    private TextView mobileLabel;
    private LinearLayout emailLayout;
    private TextView emailLabel;
    private View emailGuide;
    private EditText nameEdit;
    private AccountLayout mobileAccount;
    private EditText emailEdit;
    private LinearLayout phoneNumLayout;
    private TextView cancelView;
    private TextView confirmView;
    private MobileType mobileType = MobileType.TYPE_86;
    private TextWatcher contactWatcher;

    /**
     * Held by reference from setCopySendList and used only for the duplicate check. A null or
     * empty list skips that check.
     */
    private List<ContractCopySendBean> existingList;

    public interface CopySendConfirmListener {
        void onConfirm(ContractCopySendBean bean);
    }

    private CopySendConfirmListener sendListener;

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected void initEvents() {
        cancelView.setOnClickListener(v -> onCancelClick(v));
        confirmView.setOnClickListener(v -> onConfirmClick(v));

        // The listener sits on the decor view, so touches anywhere in the dialog window that no
        // child consumes reach it.
        getDialog().getWindow().getDecorView().setOnTouchListener((v, e) -> {
            return onTouch(v, e);
        });
    }

    private boolean onTouch(View v, MotionEvent event) {
        hideKeyboard(event);
        // Returning false lets the touch carry on to normal handling after the keyboard is hidden.
        return false;
    }

    private void hideKeyboard(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only ACTION_DOWN hides the keyboard, so moves and releases in the same gesture do
            // not repeat the call. Any exception, such as a missing activity, is printed and
            // ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onConfirmClick(View view) {
        submitCopySend();
    }

    private void submitCopySend() {
        ContractCopySendBean bean = new ContractCopySendBean();
        bean.receiverName = nameEdit.getText().toString().trim();
        bean.receiverContact = mobileAccount.getEdittextView().getText().toString();

        String phone = PrefUtils.getUserPhone(MyApp.getAppContext());
        String email = PrefUtils.getUserEmail(MyApp.getAppContext());
        // Checks run in a fixed order and stop at the first failure with a toast: own phone or
        // email, duplicate contact, empty name, empty contact, then format. For example, with the
        // user's own phone as contact, the self toast shows even when the name is empty.
        if (TextUtils.equals(bean.receiverContact, phone) || TextUtils.equals(bean.receiverContact, email)) {
            ToastUtils.show(getString(R.string.contract_start_add_copy_send_check_self));
            return;
        }
        if (existingList != null && existingList.size() > 0) {
            for (ContractCopySendBean existedBean : existingList) {
                // The comparison is on exact text.
                if (TextUtils.equals(existedBean.receiverContact, bean.receiverContact)) {
                    ToastUtils.show(getString(R.string.contract_start_add_copy_send_check_exsit));
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(bean.receiverName)) {
            ToastUtils.show(getString(R.string.contract_start_add_copy_send_check_name));
            return;
        }
        String contact = bean.receiverContact;
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.show(getString(R.string.contract_start_add_copy_send_check_phone_email));
            return;
        }
        // A valid email or mobile falls through the empty branch. Otherwise the first matching
        // branch picks the tip: text with an @ that fails email validation gets the email tip, a
        // Hong Kong or Taiwan local number gets the area code tip, and anything else gets the
        // phone tip.
        if (ResUtils.isValidEmail(contact) || ResUtils.isValidMobile(contact)) {
        } else if (contact.contains("@") && !ResUtils.isValidEmail(contact)) {
            ToastUtils.show(getString(R.string.common_input_correct_email_tip));
            return;
        } else if (ResUtils.isHongKongLocalPhone(contact) || ResUtils.isTaiwanLocalMobile(contact)) {
            ToastUtils.show(getString(R.string.common_input_correct_area_code_tip));
            return;
        } else if (!ResUtils.isValidMobile(contact)) {
            ToastUtils.show(getString(R.string.common_input_correct_phone_tip));
            return;
        }

        // The listener is optional. Without one the entry goes nowhere, but the form still resets
        // and the dialog still closes.
        if (sendListener != null) {
            sendListener.onConfirm(bean);
        }
        resetForm();
        dismiss();
    }

    private void validateContact(String content) {
        // Empty input, or any phone or email form recognized here, gives status 2 with no message.
        // Everything else gives status 4 with a tip chosen by the branches below, in order.
        if (TextUtils.isEmpty(content) || ResUtils.isValidPhone(content) || ResUtils.isHongKongPhone(content) || ResUtils.isTaiwanPhone(content) || ResUtils.isValidEmail(content) || ResUtils.isMacauPhone(content)) {
            mobileAccount.updateStatus(2, "");
        } else if (content.contains("@") && !ResUtils.isValidEmail(content)) {
            mobileAccount.updateStatus(4, getString(R.string.common_input_correct_email_tip));
        } else if (ResUtils.isHongKongLocalPhone(content)) {
            // The area code goes in as a format argument of the tip string: 852 here, and 886 in
            // the Taiwan branch.
            mobileAccount.updateStatus(4, getString(R.string.common_input_correct_area_code_tip, "852"));
        } else if (ResUtils.isTaiwanLocalMobile(content)) {
            mobileAccount.updateStatus(4, getString(R.string.common_input_correct_area_code_tip, "886"));
        } else {
            mobileAccount.updateStatus(4, getString(R.string.common_input_correct_phone_tip));
        }
    }

    /**
     * Runs after a confirmed entry so that a reused instance opens with empty fields and
     * mobileType back at TYPE_86.
     */
    private void resetForm() {
        nameEdit.setText("");
        emailEdit.setText("");
        mobileAccount.setValue("");
        mobileType = MobileType.TYPE_86;
    }

    public void setCopySendList(List<ContractCopySendBean> contractCopySendList) {
        existingList = contractCopySendList;
    }

    public void setSendListener(CopySendConfirmListener sendListener) {
        this.sendListener = sendListener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_contract_start_add_copyto;
    }

    @Override
    public void dismiss() {
        // getDialog is null before the dialog exists; in that case the keyboard step is skipped
        // and super.dismiss still runs.
        if (getDialog() != null) {
            final View currentFocus = getDialog().getCurrentFocus();
            // EditText is a TextView, so this covers the input fields. The keyboard is hidden
            // before super.dismiss while the focused view's window token is still usable.
            if (currentFocus instanceof TextView) {
                final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    @Override
    protected void initView() {
        mobileLayout = (LinearLayout) contentView.findViewById(R.id.ll_mobile);
        mobileLabel = (TextView) contentView.findViewById(R.id.tv_mobile);
        emailLayout = (LinearLayout) contentView.findViewById(R.id.ll_email);
        emailLabel = (TextView) contentView.findViewById(R.id.tv_email);
        emailGuide = (View) contentView.findViewById(R.id.guide_email);
        nameEdit = (EditText) contentView.findViewById(R.id.et_name);
        mobileAccount = (AccountLayout) contentView.findViewById(R.id.et_mobile);
        emailEdit = (EditText) contentView.findViewById(R.id.et_email);

        // Name and email are capped at 30 characters. The contact field gets no filter here.
        nameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(30)});
        emailEdit.setFilters(new InputFilter[]{new MaxLengthFilter(30)});

        phoneNumLayout = (LinearLayout) contentView.findViewById(R.id.ll_phone_num);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancle);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);

        // The padding is applied between the two status updates, and status 2 is what the contact
        // field shows when the dialog opens.
        mobileAccount.updateStatus(3, "");
        mobileAccount.getEdittextView().setPadding(DisplayUtil.dp2px(16), 0, DisplayUtil.dp2px(16), 0);
        mobileAccount.updateStatus(2, "");
        contactWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ResUtils.normalizeInput(s.toString());
                ResUtils.formatInput(s.toString());
                // Revalidates the full text on each change to drive the inline status on
                // mobileAccount.
                validateContact(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached to the AccountLayout's inner edit text, the same view
        // submitCopySend reads from.
        mobileAccount.getEdittextView().addTextChangedListener(contactWatcher);
    }

    /**
     * The bundle is empty. The existing list and the listener are passed in through setters
     * instead.
     */
    public static ContractStartAddCopySendDialog newInstance() {
        ContractStartAddCopySendDialog sendDialog = new ContractStartAddCopySendDialog();
        Bundle bundle = new Bundle();
        sendDialog.setArguments(bundle);
        return sendDialog;
    }
}
