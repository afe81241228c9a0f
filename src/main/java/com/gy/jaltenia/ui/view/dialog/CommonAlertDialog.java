/*
 * Builds a configurable alert dialog that shows either a message or an editable text field, with
 * either a cancel/confirm pair or a single bottom button. Callers set the options through chained
 * setters. initViews looks up the views, applyViewState uses the stored options to choose what is
 * visible and labelled, and bindListeners wires the buttons. Every button dismisses the dialog
 * before calling its listener. The text passed on is the field's content in input mode and an
 * empty string in message mode.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

public class CommonAlertDialog extends BaseDialog {
    private String title;
    private String confirmText;
    private String cancelText;
    private String bottomText;
    private String message;
    private String defaultInput;

    private boolean isMessageMode;
    private boolean useBottomButton;

    private TextView titleView;
    private LinearLayout titleLayout;

    private TextView messageView;
    private RelativeLayout messageLayout;

    private RelativeLayout editLayout;
    private EditText editText;

    private RelativeLayout doubleButtonLayout;
    private TextView cancelButton;
    private TextView confirmButton;

    private LinearLayout bottomLayout;
    private TextView bottomButton;

    /**
     * All three listeners share one callback type; the cancel listener always receives an empty
     * string.
     */
    private OnInputConfirmListener confirmListener;
    private OnInputConfirmListener cancelListener;
    private OnInputConfirmListener bottomListener;

    /**
     * When this is left null, getDialogConfig falls back to a default window config.
     */
    private DialogWindowConfig dialogConfig;

    public static CommonAlertDialog newInstance(Bundle args) {
        CommonAlertDialog dialog = new CommonAlertDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected DialogWindowConfig getDialogConfig() {
        // A new default config is created on every call while no config has been set.
        if (dialogConfig == null) {
            return DialogWindowConfig.createDefault();
        }
        return dialogConfig;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dialog_alert_common;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        messageLayout = (RelativeLayout) contentView.findViewById(R.id.rl_message);
        editLayout = (RelativeLayout) contentView.findViewById(R.id.edit_layout);
        editText = (EditText) contentView.findViewById(R.id.edit);
        doubleButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_double_btn);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.confirm);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom);
        bottomButton = (TextView) contentView.findViewById(R.id.tv_bottom);
    }

    @Override
    protected void applyViewState() {
        super.applyViewState();

        // Only one of the message and input sections is made visible here; the other keeps
        // whatever visibility the layout gives it.
        if (isMessageMode) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            // A null or empty default input leaves the field empty, and the cursor is then moved
            // to the end of the text.
            editText.setText(TextUtils.isEmpty(defaultInput) ? "" : defaultInput);
            editText.setSelection(editText.getText().length());
        }

        // The single bottom button and the two-button row are alternatives. Button labels replace
        // the layout's text only when the stored text is non-empty.
        if (useBottomButton) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bottomText)) {
                bottomButton.setText(bottomText);
            }
        } else {
            doubleButtonLayout.setVisibility(View.VISIBLE);
            updateButtons();
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // An empty message hides the message section even in message mode, because this step runs
        // after the section was made visible.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    private void updateButtons() {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Dismisses first, then reports the field text, or an empty string in message mode.
        confirmButton.setOnClickListener(view -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(isMessageMode ? "" : editText.getText().toString());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onConfirm("");
                }
            }
        });

        // Reports the same text as confirm, so a caller using the bottom button gets the input
        // just as confirm would.
        bottomButton.setOnClickListener(view -> {
            dismiss();
            if (bottomListener != null) {
                bottomListener.onConfirm(isMessageMode ? "" : editText.getText().toString());
            }
        });
    }

    /**
     * Each setter only stores its value and returns this for chaining; the views read the stored
     * values when applyViewState runs.
     */
    public CommonAlertDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonAlertDialog setDefaultInput(String defaultInput) {
        this.defaultInput = defaultInput;
        return this;
    }

    public CommonAlertDialog setMessageMode(boolean isMessageMode) {
        this.isMessageMode = isMessageMode;
        return this;
    }

    public CommonAlertDialog setUseBottomButton(boolean useBottomButton) {
        this.useBottomButton = useBottomButton;
        return this;
    }

    public CommonAlertDialog setConfirmListener(OnInputConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CommonAlertDialog setBottomListener(OnInputConfirmListener bottomListener) {
        this.bottomListener = bottomListener;
        return this;
    }

    public CommonAlertDialog setDialogConfig(DialogWindowConfig dialogConfig) {
        this.dialogConfig = dialogConfig;
        return this;
    }

    /**
     * Sizes the dialog to the screen width minus padding dp on each side, with wrap-content
     * height, centered, using the dialog animation style. For padding 20, the width is
     * SCREEN_WIDTH minus dp2px(40).
     */
    public static DialogWindowConfig createConfig(int padding){
        int width = DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(padding * 2);
        DialogWindowConfig dialogConfig = new DialogWindowConfig.Builder()
        .setSize(width, WindowManager.LayoutParams.WRAP_CONTENT)
        .setAnimationStyle(R.style.dialogWindowAnim)
        .setGravity(Gravity.CENTER)
        .build();
        return dialogConfig;
    }

    public interface OnInputConfirmListener {
        void onConfirm(String input);
    }
}
