/*
 * Wraps one text field, inflated from a layout, together with an error line and a framed
 * container, and presents them to screens as a single input item. Construction inflates the layout
 * and wires one internal TextWatcher that passes every edit event to whichever TextWatcherListener
 * is set at that moment. Callers change the look with updateStatus, put text in with setValue or
 * setTitle, and read it back trimmed with getAccount. Each updateStatus call rewrites the shared
 * state: the container background and the error line's text and visibility.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.type.MobileType;
import com.gy.jaltenia.util.LogUtils2;

/**
 * ClassName: AccountLayout <br>
 * Description: 输入框Item <br>
 *
 */

public class AccountLayout extends LinearLayout {

    private Context context;

    private LinearLayout rootLayout;
    private ClearEditText editText;
    private TextView errorText;
    private View divider;

    private TextWatcherListener textWatcherListener;

    private OnMobileTypeChangedListener mobileTypeListener;
    /**
     * 国家或地区对应手机区号
     *
     * @see MobileType
     */
    private MobileType mobileType = MobileType.TYPE_86;

    private FragmentManager fragmentManager;

    /**
     * Both constructors lead into initView, so the child views exist as soon as the object is
     * built and before any setter can run.
     */
    public AccountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_account_select, this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        editText = (ClearEditText) findViewById(R.id.account);
        errorText = (TextView) findViewById(R.id.error_text);
        divider = findViewById(R.id.v_divide);
        // The listener field is read on each event rather than captured here, so
        // setTextWatcherListener may be called at any time after construction; when no listener is
        // set, events are dropped.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textWatcherListener != null) {
                    textWatcherListener.beforeTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textWatcherListener != null) {
                    textWatcherListener.onTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcherListener != null) {
                    textWatcherListener.afterTextChanged(editable);
                }
            }
        });
        // The view starts in the same look as status 1 or an unknown status: the normal line
        // background and a hidden, empty error line.
        rootLayout.setBackgroundResource(R.drawable.edit_line_normal);
        errorText.setVisibility(View.GONE);
        errorText.setText("");
    }

    public void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * 根据状态码切换背景与错误提示
     */
    public void updateStatus(int status, String errorMsg) {
        // Each status code picks a container background and decides the error line: 2 uses the
        // invite frame, 4 the invite error frame, 1 and any unlisted value the normal line, 5 the
        // error line and 7 the focused line, while 3 and 6 remove the background entirely. Only 4
        // and 5 can show errorMsg, and only when it is non-empty; with a null or empty message
        // they hide the line but keep its previous text.
        if (status == 2) {
            rootLayout.setBackgroundResource(R.drawable.rect_invite_edit);
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        } else if (status == 4) {
            rootLayout.setBackgroundResource(R.drawable.rect_invite_edit_error);
            if (!TextUtils.isEmpty(errorMsg)) {
                errorText.setText(errorMsg);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }
        } else if (status == 1) {
            rootLayout.setBackgroundResource(R.drawable.edit_line_normal);
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        } else if (status == 5) {
            rootLayout.setBackgroundResource(R.drawable.edit_line_error);
            if (!TextUtils.isEmpty(errorMsg)) {
                errorText.setText(errorMsg);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }
        } else if (status == 3) {
            rootLayout.setBackground(null);
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        } else if (status == 6) {
            rootLayout.setBackground(null);
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        } else if (7 == status) {
            rootLayout.setBackgroundResource(R.drawable.edit_line_focused);
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        } else { //默认
            rootLayout.setBackgroundResource(R.drawable.edit_line_normal);
            errorText.setText("");
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Leading and trailing whitespace is stripped, so input made only of spaces comes back as an
     * empty string.
     */
    public String getAccount() {
        return editText.getText().toString().trim();
    }

    public void setOnMobileTypeChangedListener(OnMobileTypeChangedListener listener) {
        this.mobileTypeListener = listener;
    }

    public void setTextWatcherListener(TextWatcherListener textWatcherListener) {
        this.textWatcherListener = textWatcherListener;
    }

    public void setEditTextEnable(boolean enable) {
        if (editText != null) {
            editText.setEnabled(enable);
        }
    }

    public interface OnMobileTypeChangedListener {
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, which leaves the current text in place rather than
        // clearing it.
        if(!TextUtils.isEmpty(title)) {
            editText.setText(title);
        }
    }

    public ClearEditText getEdittextView() {
        return editText;
    }

    public void setValue(String value) {
        if (value != null)
        {
            getEdittextView().setText(value);
            try {
                // Moves the cursor to the end of the new text. If the field holds fewer characters
                // than value, for example because an input filter shortened it, setSelection
                // throws and the exception is only logged.
                getEdittextView().setSelection(value.length());
            }catch (IndexOutOfBoundsException e)
            {
                LogUtils2.logInfo(e.getMessage());
            }
        }
    }

    public interface TextWatcherListener {
        void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2);

        void onTextChanged(CharSequence charSequence, int i, int i1, int i2);

        void afterTextChanged(Editable editable);
    }
}
