/*
 * Fingerprint dialog with its own layout whose title, message and cancel text come from fragment
 * arguments; tapping the cancel area simply dismisses it. Home and Back handling is inherited from
 * AFingerDialog.
 */
package com.gy.jaltenia.frame.finger;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.cynelin.jaltenia.R;

public class FingerDefaultDialog extends AFingerDialog {
    private TextView titleView,messageView,negativeView;
    private LinearLayout cancelHolder;
    @Override
    protected void initData() {
        super.initData();
        // Without arguments the texts from the layout stay as they are; a missing key sets null,
        // which shows empty text.
        if (getArguments()!=null){
            // This relies on initView having already looked up the views.
            titleView.setText(getArguments().getString("title"));
            messageView.setText(getArguments().getString("message"));
            negativeView.setText(getArguments().getString("negativeText"));
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        cancelHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        titleView=(TextView) contentView.findViewById(R.id.title);
        messageView=(TextView)contentView.findViewById(R.id.message);
        // The view with the neutral id shows the text of the negativeText argument.
        negativeView=(TextView) contentView.findViewById(R.id.neutral);
        cancelHolder=(LinearLayout)contentView.findViewById(R.id.cancle_holder);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.default_finger_layout;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithSideMargin(50);
    }
}
