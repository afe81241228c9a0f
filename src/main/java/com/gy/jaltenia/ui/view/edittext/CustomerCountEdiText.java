/*
 * A numeric variant of CustomerEditText that caps the entered count at a settable maximum, 10000
 * by default, and shows a toast when the cap is hit. Its watcher runs after each edit. A leading
 * zero turns the text into 1. A parsed value above the maximum is replaced by the maximum, with
 * the cursor moved to the end.
 */
package com.gy.jaltenia.ui.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.toast.ToastUtils;

public class CustomerCountEdiText extends CustomerEditText {
  private int MAX_COUNT = 10000;

  public CustomerCountEdiText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setMaxCount(int maxCount) {
    MAX_COUNT = maxCount;
  }

  public CustomerCountEdiText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (getEditText() != null) {
      // getEditText returns the inflated field here, because the superclass constructor has
      // already run inflateViews.
      getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
      getEditText().addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

          String countTxt = getText().toString();
          // a leading zero is replaced by 1
          if (!TextUtils.isEmpty(countTxt) && countTxt.indexOf('0') == 0) {
            setText(String.valueOf(1));
            getEditText().setSelection(getText().toString().length());
          }
          // The empty catch ignores empty or unparsable text. With the default cap, typing 12000
          // becomes 10000.
          try {
            int countInt = Integer.parseInt(countTxt);
            if (countInt > MAX_COUNT) {
              setText(String.valueOf(MAX_COUNT));
              getEditText().setSelection(getText().toString().length());
              ToastUtils.show(getContext().getString(R.string.use_seal_max_count, String.valueOf(MAX_COUNT)));
            }
          } catch (Exception e) {

          }

        }
      });
    }
  }


}
