/*
 * Builds a centered dialog with a title, one edit field limited by MaxLengthFilter(100), and a
 * cancel/confirm pair. newInstance puts the title and hint into the fragment arguments, initData
 * copies them onto the title view and the field's hint, and initEvents wires the buttons. Confirm
 * hands the trimmed field text to its InputCallback and leaves the dialog shown, while cancel
 * reports an empty string and dismisses.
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
 * 自定义的输入框
 */
public class CommonInputDialog extends BaseDialog {

    private DialogConfig customWindowConfig;

    private LinearLayout titleLayout;
    private TextView titleView;

    private RelativeLayout editLayout;
    private EditText editText;
    private RelativeLayout doubleButtonLayout;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Read from the arguments in initData; stays null when newInstance received an empty value.
     */
    private String title;
    private InputCallback confirmCallback;
    private InputCallback cancelCallback;
    private String hint;

    /**
     * An empty title or hint is not stored, so initData keeps the layout's title text and sets no
     * hint.
     */
    public static CommonInputDialog newInstance(String title, String hint) {
        CommonInputDialog dialog = new CommonInputDialog();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title))
            bundle.putString("title", title);
        if (!TextUtils.isEmpty(hint))
            bundle.putString("hint", hint);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Screen width less margin dp on each side, wrap-content height, centered; pass the result to
     * setWindowConfig.
     */
    public static DialogConfig createWindowConfig(int margin) {
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(margin * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimation(R.style.dialogWindowAnim)
                .setGravity(Gravity.CENTER)
                .build();
    }

    public CommonInputDialog setWindowConfig(DialogConfig windowConfig) {
        this.customWindowConfig = windowConfig;
        return this;
    }

    public CommonInputDialog setConfirmCallback(InputCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments the fields stay null, and both views keep their text from the layout.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            hint = getArguments().getString("hint");
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null) {
                    // The text is trimmed, so input made only of spaces arrives as "". Unlike
                    // cancel, this listener does not call dismiss(), so the dialog stays open
                    // after the callback runs.
                    confirmCallback.onResult(editText.getText().toString().trim());
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "" before dismissing; with a null callback it only dismisses.
                if (cancelCallback != null) {
                    cancelCallback.onResult("");
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        // Must run before initData and initEvents, which use these views. setFilters replaces any
        // layout-declared filters with the single MaxLengthFilter(100).
        super.initView();
        titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
        titleView = (TextView) contentView.findViewById(R.id.title);
        editLayout = (RelativeLayout) contentView.findViewById(R.id.edit_layout);
        editText = (EditText) contentView.findViewById(R.id.edit);
        editText.setFilters(new InputFilter[]{new MaxLengthFilter(100)});
        doubleButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_double_btn);
        cancelView = (TextView) contentView.findViewById(R.id.cancel);
        confirmView = (TextView) contentView.findViewById(R.id.confirm);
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
        return R.layout.dialog_common_input;
    }

    /**
     * Receives the trimmed input on confirm, or "" on cancel.
     */
    public interface InputCallback {
        void onResult(String text);
    }
}
