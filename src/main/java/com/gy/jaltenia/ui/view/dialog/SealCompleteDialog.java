/*
 * Confirm dialog whose title and subtitle come from the "title" and "subtitle" argument keys. The
 * close and negative buttons only dismiss, and the positive button calls the optional
 * SealCompleteListener before dismissing. newInstance sets no arguments, so the texts stay as
 * inflated unless the host supplies a Bundle itself.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class SealCompleteDialog extends BaseDialog {

    private SealCompleteListener listener;

    public interface SealCompleteListener {
        public void onConfirmClick();
    }

    public void setListener(SealCompleteListener listener) {
        this.listener = listener;
    }

    private String titleValue, subtitleValue;


    private void onNegativeClick(View view) {
        dismiss();
    }

    private void onPositiveClick(View view) {
        // The listener is optional; the dialog closes whether or not it is set.
        if (listener != null) {
            listener.onConfirmClick();
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public static SealCompleteDialog newInstance() {
        return new SealCompleteDialog();
    }


    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_seal_complete;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Texts are set only when arguments exist. A missing key gives null, which TextView shows
        // as empty text.
        if (getArguments() != null) {
            titleValue = getArguments().getString("title");
            subtitleValue = getArguments().getString("subtitle");
            TextView titleText = view.findViewById(R.id.tv_dialog_title);
            TextView subtitleText = view.findViewById(R.id.tv_dialog_subtitle);
            titleText.setText(titleValue);
            subtitleText.setText(subtitleValue);
        }
        view.findViewById(R.id.tv_negative).setOnClickListener(this::onNegativeClick);
        view.findViewById(R.id.tv_positive).setOnClickListener(this::onPositiveClick);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }
}
