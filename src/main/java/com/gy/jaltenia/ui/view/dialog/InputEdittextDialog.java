/*
 * Asks for one line of text in a dialog whose title, hint and input type come from the fragment
 * arguments set by newInstance. Cancel closes the dialog and notifies cancelListener. Confirm
 * hands the current text to inputListener and leaves the dialog open.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.view.ClearEditText;

public class InputEdittextDialog extends BaseDialog {
    private TextView titleView;
    private ClearEditText editText;
    private InputListener inputListener;

    private CancelListener cancelListener;

    /**
     * Values go into the fragment arguments, which survive fragment recreation, unlike fields.
     * Pass -1 as inputType to get plain text.
     */
    public static InputEdittextDialog newInstance(String title, String hint, int inputType) {
        InputEdittextDialog dialog = new InputEdittextDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putInt("inputType", inputType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_input_edittext;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createWithSideMargin(50);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (ClearEditText) view.findViewById(R.id.edit_text_view);
        titleView = (TextView) view.findViewById(R.id.title);
        if (getArguments() != null) {
            titleView.setText(getArguments().getString("title"));
            editText.setHint(getArguments().getString("hint"));
            int inputType = getArguments().getInt("inputType");
            // Example: newInstance(title, hint, -1) ends up with TYPE_CLASS_TEXT here.
            if (inputType == -1) {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
            editText.setInputType(inputType);
        }
        view.findViewById(R.id.tv_bottom_negative).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.tv_bottom_positive).setOnClickListener(v -> onConfirmClick(v));
    }

    private void onCancelClick(View v) {
        // Dismisses before notifying, so the listener runs while the dialog is already closing.
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private void onConfirmClick(View v) {
        // The text is passed unchanged, even when empty. The dialog does not close here, so the
        // listener must dismiss it if that is wanted.
        String inputText = editText.getText().toString();
        if (inputListener != null) {
            inputListener.onInput(inputText);
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        void onInput(String text);
    }

    public interface CancelListener{
        void onCancel();
    }
}
