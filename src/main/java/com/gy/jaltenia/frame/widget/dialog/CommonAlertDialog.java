/*
 * Builds a centered alert dialog that shows either a read-only message or an edit field, and
 * either a cancel/confirm pair or one bottom button, all configured through chained setters before
 * it is shown. initView looks up the child views of the inflated layout, initData reads the setter
 * fields to choose which sections are visible and to fill their text, and initEvents wires the
 * buttons. Each button dismisses the dialog and then passes a string to its TextCallback: the
 * edited text for confirm and bottom in edit mode, and otherwise an empty string. The window size
 * comes from a caller-supplied DialogConfig or the default one.
 */
package com.gy.jaltenia.frame.widget.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.gy.jaltenia.ui.view.edittext.MaxLengthFilter;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

/**
 * 自定义dialog
 */
public class CommonAlertDialog extends BaseDialog {

    /**
     * Window settings returned by getWindowConfig; null until setWindowConfig is called.
     */
    private DialogConfig customWindowConfig;

    private LinearLayout titleLayout;
    private TextView titleView;

    private RelativeLayout messageLayout;
    private TextView messageView;

    private RelativeLayout editLayout;
    private EditText editText;
    private RelativeLayout doubleButtonLayout;
    private TextView cancelView;
    private TextView confirmView;

    private LinearLayout bottomLayout;
    private TextView bottomView;

    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    private TextCallback confirmCallback;
    private TextCallback cancelCallback;
    private String defaultText;
    /**
     * messageMode shows the message section instead of the edit field and makes confirm and bottom
     * report an empty string; singleBottom shows the one bottom button instead of the
     * cancel/confirm pair. Both default to false, so an unconfigured dialog shows an edit field
     * with two buttons.
     */
    private boolean messageMode, singleBottom;
    private String bottomText;
    private TextCallback bottomCallback;

    /**
     * Dismisses first, then hands the callback the field's current text, or "" in message mode;
     * the text is read after dismiss() from the EditText found in initView.
     */
    private void onBottomClick(View v) {
        dismiss();
        if (bottomCallback != null) {
            bottomCallback.onResult(messageMode ? "" : editText.getText().toString());
        }
    }

    /**
     * Creates a dialog with args as its fragment arguments; its content still comes from the
     * chained setters.
     */
    public static CommonAlertDialog newInstance(Bundle args) {
        CommonAlertDialog dialog = new CommonAlertDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Writes a label only when the text is non-empty, so a null or empty value keeps the label
     * from the layout.
     */
    private void applyButtons() {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    /**
     * Width is the screen width minus margin dp on each side (margin * 2 converted to pixels), and
     * height wraps content. For example, margin 20 on a 1080px-wide screen where 40dp is 120px
     * gives a 960px-wide window. Pass the result to setWindowConfig.
     */
    public static DialogConfig createWindowConfig(int margin) {
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(margin * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER)
                .build();
    }

    /**
     * Same order as onBottomClick: dismiss, then report the edit text, or "" in message mode.
     */
    private void onConfirmClick(View v) {
        dismiss();
        if (confirmCallback != null) {
            confirmCallback.onResult(messageMode ? "" : editText.getText().toString());
        }
    }

    /**
     * Setters only store values and return this for chaining; nothing reaches the views until
     * initData runs, so later calls do not change a dialog already filled.
     */
    public CommonAlertDialog setMessageMode(boolean messageMode) {
        this.messageMode = messageMode;
        return this;
    }

    public CommonAlertDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonAlertDialog setWindowConfig(DialogConfig windowConfig) {
        this.customWindowConfig = windowConfig;
        return this;
    }

    public CommonAlertDialog setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        return this;
    }

    public CommonAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonAlertDialog setSingleBottom(boolean singleBottom) {
        this.singleBottom = singleBottom;
        return this;
    }

    public CommonAlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonAlertDialog setConfirmCallback(TextCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public CommonAlertDialog setCancelCallback(TextCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public CommonAlertDialog setBottomCallback(TextCallback bottomCallback) {
        this.bottomCallback = bottomCallback;
        return this;
    }

    public CommonAlertDialog setBottomText(String bottomText) {
        this.bottomText = bottomText;
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the chosen section is made visible here; the other one keeps whatever visibility
        // the layout gives it.
        if (messageMode) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            // A null or empty default gives an empty field, and the cursor is then placed after
            // the last character.
            editText.setText(TextUtils.isEmpty(defaultText) ? "" : defaultText);
            editText.setSelection(editText.getText().length());
        }

        // A non-empty bottomText replaces the bottom label; otherwise the layout's label stays.
        if (singleBottom) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bottomText)) {
                bottomView.setText(bottomText);
            }
        } else {
            doubleButtonLayout.setVisibility(View.VISIBLE);
            applyButtons();
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        // An empty message hides the message section even in message mode, so such a dialog shows
        // no message area at all.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Confirm and bottom use the shared handlers; cancel dismisses and then reports "" in
        // either mode.
        confirmView.setOnClickListener(this::onConfirmClick);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelCallback != null) {
                    cancelCallback.onResult("");
                }
            }
        });

        bottomView.setOnClickListener(this::onBottomClick);
    }

    @Override
    protected void initView() {
        // Must run before initData and initEvents, which use every view found here. setFilters
        // replaces any filters the layout declared with the single MaxLengthFilter(100).
        super.initView();

        titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        messageLayout = (RelativeLayout) contentView.findViewById(R.id.rl_message);
        editLayout = (RelativeLayout) contentView.findViewById(R.id.edit_layout);
        editText = (EditText) contentView.findViewById(R.id.edit);
        editText.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
        doubleButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_double_btn);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom);
        bottomView = (TextView) contentView.findViewById(R.id.tv_bottom);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // With no config set, the dialog falls back to DialogConfig.createDefault().
        if (customWindowConfig == null) {
            return DialogConfig.createDefault();
        }
        return customWindowConfig;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_dialog_alert_common;
    }

    /**
     * Receives the string a button reports: the edited text, or "".
     */
    public interface TextCallback {
        void onResult(String text);
    }
}
