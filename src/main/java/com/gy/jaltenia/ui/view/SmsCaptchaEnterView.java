/*
 * Captcha entry: a hidden-cursor EditText takes the typing, and after every change its text is
 * spread one character per TextView across six boxes from the layout, with boxes beyond the text
 * length cleared. A registered listener hears onInputComplete with the full text once its length
 * reaches six, and onInputIncomplete otherwise.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * 验证码输入框
 */
public class SmsCaptchaEnterView extends RelativeLayout {

    /**
     * Must match the six TextView ids looked up in the constructor, which fill array slots 0 to 5.
     */
    private static int captchaLength = 6;

    private TextView codeViews[];

    private EditText editText;

    private String editContent;

    private OnInputCompleteListener inputCompleteListener;

    public SmsCaptchaEnterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsCaptchaEnterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.view_sms_capthca_enter, this);

        codeViews = new TextView[captchaLength];
        codeViews[0] = (TextView)findViewById(R.id.tv_0);
        codeViews[1] = (TextView)findViewById(R.id.tv_1);
        codeViews[2] = (TextView)findViewById(R.id.tv_2);
        codeViews[3] = (TextView)findViewById(R.id.tv_3);
        codeViews[4] = (TextView)findViewById(R.id.tv_4);
        codeViews[5] = (TextView)findViewById(R.id.tv_5);
        editText = (EditText) findViewById(R.id.edit_text_view);
        // With the cursor hidden, the six boxes serve as the visible input.
        editText.setCursorVisible(false);
        setupTextWatcher();
    }


    private void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cached for getEditContent, which returns null until the first text change.
                editContent = editText.getText().toString();
                if (inputCompleteListener != null) {
                    // Uses >=, so text longer than six characters still counts as complete, though
                    // only the first six are shown.
                    if (editContent.length()>=captchaLength) {
                        inputCompleteListener.onInputComplete(editContent);
                    } else {
                        inputCompleteListener.onInputIncomplete();
                    }
                }
                // Every box is rewritten on each change: e.g. text "12" puts "1" and "2" in boxes
                // 0 and 1 and clears boxes 2 to 5.
                for (int i = 0; i< captchaLength; i++) {
                    if (i<editContent.length()) {
                        codeViews[i].setText(String.valueOf(editContent.charAt(i)));
                    } else {
                        codeViews[i].setText("");
                    }
                }
            }
        });
    }

    public void clearInput() {
        if (editText!=null) {
            // Setting empty text goes through afterTextChanged, which clears all boxes and reports
            // onInputIncomplete.
            editText.setText("");
        }
    }

    public String getEditContent() {
        return editContent;
    }

    public void setInputCompleteListener(OnInputCompleteListener inputComplete) {
        this.inputCompleteListener = inputComplete;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String code);

        void onInputIncomplete();
    }
}
