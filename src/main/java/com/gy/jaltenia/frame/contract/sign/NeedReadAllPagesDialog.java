/*
 * Confirmation dialog with a checkbox, a positive button and a negative button. The positive
 * button does nothing until the checkbox is ticked. Once it is ticked, the positive button
 * dismisses the dialog first and then notifies the listener, if one is set. The negative button
 * only dismisses, with no callback.
 */
package com.gy.jaltenia.frame.contract.sign;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;

public class NeedReadAllPagesDialog extends BaseDialog {

    /** 确认按钮*/
    private TextView positiveText;

    /** 取消按钮*/
    private TextView negativeText;

    private ReadConfirmListener listener;
    private CheckBox saveCheckBox;

    @Override
    protected void initEvents() {
        super.initEvents();
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the box is unticked, a confirm tap is a silent no-op; this code gives no
                // message or hint.
                if (saveCheckBox.isChecked()) {
                    dismiss();
                    if (null != listener) {
                        listener.onConfirm();
                    }
                }
            }
        });
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Back presses and outside taps cannot close the dialog, so only its two buttons can.
        setCancelable(false);
        saveCheckBox = (CheckBox) contentView.findViewById(R.id.cb_save_common);
        negativeText = (TextView) contentView.findViewById(R.id.negative);
        positiveText = (TextView) contentView.findViewById(R.id.positive);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithSideMargin(40);
    }

    public static NeedReadAllPagesDialog newInstance() {
        return new NeedReadAllPagesDialog();
    }

    public void setReadConfirmListener(ReadConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_need_read_all_pages;
    }

    public interface ReadConfirmListener {

        void onConfirm();
    }
}
