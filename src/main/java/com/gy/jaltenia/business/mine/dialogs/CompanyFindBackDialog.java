/*
 * Collects a company name and a recovery reason, and passes both to a listener when the user
 * submits. The reason labels come from a string array that is loaded into a static field when the
 * view is built. When the reason selector is tapped, the dialog tells the host, and the host
 * passes the chosen index back through setSelectedReason. Choosing the last label shows a
 * free-text field, and the text typed there replaces the label as the reason.
 */
package com.gy.jaltenia.business.mine.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.utils.toast.ToastUtils;

public class CompanyFindBackDialog extends BaseDialog implements TextWatcher {

    /**
     * Shared by all instances and filled in initView, so it is null until a dialog has built its
     * view.
     */
    public static String[] reasons;

    /**
     * -1 means no reason has been chosen yet. In that state, submit sends the selector's current
     * text as the reason.
     */
    private int selectedIndex = -1;

    private TextView reasonTypeView;
    private EditText nameField;
    private EditText reasonField;
    private TextView submitView;

    private CompanyFindBackListener listener;

    public interface CompanyFindBackListener {
        void onReasonTypeClick();

        void onSubmit(String name, String reason);
    }

    public static CompanyFindBackDialog newInstance() {
        Bundle args = new Bundle();
        CompanyFindBackDialog fragment = new CompanyFindBackDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The index is stored even while the dialog is not showing, but the label and the free-text
     * visibility change only while it is showing. With four labels, index 3 shows the free-text
     * field and indexes 0 to 2 hide it.
     */
    public void setSelectedReason(int index) {
        selectedIndex = index;
        if (getDialog() != null && getDialog().isShowing()) {
            String showText = reasons[index];
            reasonTypeView.setText(showText);
            if (index == reasons.length - 1) {
                reasonField.setVisibility(View.VISIBLE);
            } else {
                reasonField.setVisibility(View.GONE);
            }
        }
    }

    public CompanyFindBackDialog setListener(CompanyFindBackListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_mine_company_find_back;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyName = nameField.getText().toString().trim();
                String reason = reasonTypeView.getText().toString().trim();
                // When the last label is selected, the typed text becomes the reason, so an empty
                // free-text field fails the check below even though a label is shown.
                if (selectedIndex == reasons.length - 1) {
                    reason = reasonField.getText().toString().trim();
                }

                // The name is checked before the reason, so each tap produces at most one hint
                // toast.
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtils.show(R.string.mine_company_find_name_input_hint);
                    return;
                }
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(R.string.mine_company_find_reason_input_hint);
                    return;
                }

                if (listener != null) {
                    listener.onSubmit(companyName, reason);
                }
            }
        });

        // The dialog does not pick a reason itself; it leaves that choice to the listener.
        reasonTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReasonTypeClick();
                }
            }
        });

        nameField.addTextChangedListener(this);
        reasonField.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        reasons = getResources().getStringArray(R.array.company_recovery_reasons);

        nameField = contentView.findViewById(R.id.et_company_name);
        reasonField = contentView.findViewById(R.id.et_reason);
        reasonTypeView = contentView.findViewById(R.id.et_reason_type);
        submitView = contentView.findViewById(R.id.tv_start);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
