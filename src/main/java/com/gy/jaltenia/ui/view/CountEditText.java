package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.toast.ToastUtils;

public class CountEditText extends ClearEditText {

    private int maxCount = 10000;

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        String text = getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Any text starting with '0' becomes "1", e.g. "0" or "05", and the cursor moves to
            // the end.
            int indexFirstNumber = text.indexOf('0');
            if (indexFirstNumber == 0) {
                setText(String.valueOf(1));
                setSelection(getText().toString().length());
            }
        }

        //保证用印次数不超过最大值，目前最大为10000
        try {
            // Parses the text read before the reset above, so "05" is checked as 5. Values over
            // maxCount are replaced by maxCount with a toast, e.g. "12345". Text that cannot be
            // parsed, such as empty text, is ignored.
            int sealCountValue = Integer.parseInt(text);
            if (sealCountValue > maxCount) {
                setText(String.valueOf(maxCount));
                setSelection(getText().toString().length());
                ToastUtils.show(getContext().getString(R.string.use_seal_max_count,String.valueOf(maxCount)));
            }
        } catch (Exception ignore) {

        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
