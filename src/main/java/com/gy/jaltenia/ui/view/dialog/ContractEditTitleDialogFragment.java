/*
 * Dialog with a text field for editing a contract title, prefilled from the static initialTitle
 * with the cursor placed at the end. onCreate picks the listener, preferring the parent fragment
 * over the activity when either implements EditTitleListener. OK passes the entered text to
 * onConfirm, and an empty field shows a hint toast instead. Cancel calls onCancel with an empty
 * string. Neither button dismisses the dialog here.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;

public class ContractEditTitleDialogFragment extends BaseDialog {

    private EditText editText;
    private TextView okButton;
    private TextView cancelButton;
    private EditTitleListener listener;
    /**
     * Static, so it is shared by every instance of this dialog rather than held per dialog.
     */
    private static String initialTitle;

    @Override
    protected void initEvents() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; whitespace-only text is passed
                // through unchanged.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(getContext(), getContext().getString(R.string.contract_change_title_hint), Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onConfirm(editText.getText().toString());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel("");
                }
            }
        });
    }

    @Override
    protected void initView() {
        editText = (EditText) contentView.findViewById(R.id.edit);
        okButton = (TextView) contentView.findViewById(R.id.ok);
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        editText.setText(initialTitle);
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().toString().length());
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is checked first; if neither it nor the activity implements the
        // interface, the listener stays null and the buttons do nothing apart from the empty-text
        // toast.
        if (getParentFragment() instanceof EditTitleListener) {
            listener = (EditTitleListener) getParentFragment();
        } else if (getActivity() instanceof EditTitleListener) {
            listener = (EditTitleListener) getActivity();
        }
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_contract_title_edit_dialog;
    }

    public interface EditTitleListener {
        void onCancel(String title);

        void onConfirm(String title);
    }
}
