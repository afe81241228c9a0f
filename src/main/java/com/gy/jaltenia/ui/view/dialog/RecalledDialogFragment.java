/*
 * Confirmation dialog whose title and message area depend on an operation string, passed through
 * newInstance and matched in initData against four string resources. The reject, recall and refuse
 * cases show a message section whose label has a marker word in a smaller size. The delete case
 * hides the info text and centers the title. The positive button passes the trimmed message text
 * to the registered RecalledConfirmListener, if any, and both buttons close the dialog.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class RecalledDialogFragment extends BaseDialog {

    private String operation;

    private TextView titleText, messageTitleText;

    private EditText messageEdit;

    /**
     * The operation is kept in the fragment arguments under INTENT_EXTRA, so onCreate can read it
     * back, including when the fragment is recreated.
     */
    public static RecalledDialogFragment newInstance(String operation) {
        RecalledDialogFragment fragment = new RecalledDialogFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_EXTRA", operation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_recalled_dialog;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected void initData() {
        // operation must be non-null and must equal one of the four resource strings exactly. Any
        // other value leaves the layout as inflated, with only the shared title and buttons set up
        // elsewhere.
        if (operation.equals(getString(R.string.contract_operate_reject))) {
            ((LinearLayout) contentView.findViewById(R.id.ll_message)).setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.contract_detail_reject_confirm));
            messageTitleText = contentView.findViewById(R.id.tv_message_title);
            // The marker text is formatted into the label and then found again with indexOf, so
            // only that substring gets an absolute size of 11 times DeviceConstants.SP. Example: a
            // label "Reason (x)" with marker "x" gives index 8 and a span from 8 to 9. The format
            // string must contain the placeholder, because a -1 index would make setSpan throw.
            String replacedContent = getString(R.string.common_required);
            String display = getString(R.string.contract_detail_reject_message, replacedContent);
            int index = display.indexOf(replacedContent);
            Spannable displayContent = new SpannableString(display);
            displayContent.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.SP), index, index + replacedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageTitleText.setText(displayContent);
        } else if (operation.equals(getString(R.string.contract_operate_recall))) {
            ((LinearLayout) contentView.findViewById(R.id.ll_message)).setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.contract_detail_recalled_confirm));
            messageTitleText = contentView.findViewById(R.id.tv_message_title);
            String replacedContent = getString(R.string.common_required);
            String display = getString(R.string.contract_detail_recalled_message, replacedContent);
            int index = display.indexOf(replacedContent);
            Spannable displayContent = new SpannableString(display);
            displayContent.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.SP), index, index + replacedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageTitleText.setText(displayContent);
        } else if (operation.equals(getString(R.string.common_delete))) {
            // The delete case shows no message section, only a centered title.
            messageTitleText = contentView.findViewById(R.id.tv_info);
            messageTitleText.setVisibility(View.GONE);
            titleText.setText(getString(R.string.contract_detail_delete_confirm));
            titleText.setGravity(Gravity.CENTER);
        } else if (operation.equals(getString(R.string.contract_invalid_refuse))) {
            titleText.setVisibility(View.GONE);
            ((LinearLayout) contentView.findViewById(R.id.ll_message)).setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.contract_refuse_confirm));
            messageTitleText = contentView.findViewById(R.id.tv_message_title);
            String replacedContent = getString(R.string.common_optional);
            String display = getString(R.string.contract_refuse_message, replacedContent);
            int index = display.indexOf(replacedContent);
            Spannable displayContent = new SpannableString(display);
            displayContent.setSpan(new AbsoluteSizeSpan(11 * DeviceConstants.SP), index, index + replacedContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageTitleText.setText(displayContent);
        }

    }


    @Override
    protected void initEvents() {
        contentView.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional and the dialog closes either way. The listener gets the
                // trimmed field text, which is an empty string if nothing was typed.
                if (callback != null) {
                    callback.onConfirm(messageEdit.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        titleText = contentView.findViewById(R.id.tv_title);
        messageEdit = contentView.findViewById(R.id.ed_message);
        // MaxLengthFilter(500) limits how much can be entered in the message.
        messageEdit.setFilters(new InputFilter[]{new MaxLengthFilter(500)});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the operation before any view exists, so initData can branch on it. getArguments
        // is expected to be set, as newInstance does.
        operation = getArguments().getString("INTENT_EXTRA");
    }

    /**
     * Set by the host after construction and not stored in the arguments, so a recreated fragment
     * has no listener until setCallback is called again.
     */
    private RecalledConfirmListener callback;

    public void setCallback(RecalledConfirmListener callback) {
        this.callback = callback;
    }

    public static interface RecalledConfirmListener {
        void onConfirm(String message);
    }
}
