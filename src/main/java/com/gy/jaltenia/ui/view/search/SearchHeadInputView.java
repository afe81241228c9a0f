/*
 * Builds a search title bar from the view_search_trans_child layout and wires its text field,
 * clear button and cancel button. Text changes go to an OnTextChangedListener, and while one is
 * set they also decide whether the clear button shows. Focus changes on the field open or close
 * the soft keyboard, and setVisibility moves focus into or out of the field, so showing the bar
 * can bring up the keyboard. Callers register their callbacks through the two setters.
 */
package com.gy.jaltenia.ui.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * 搜索的标题栏：输入框、清除按钮和取消按钮
 */

public class SearchHeadInputView extends LinearLayout implements View.OnClickListener {

    private EditText searchInput;

    private ImageButton clearButton;

    private TextView cancelButton;

    private InputMethodManager inputMethodManager;

    private OnTextChangedListener textChangedListener;

    private CancelClickListener cancelClickListener;

    public SearchHeadInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's children children of this
        // LinearLayout, which is why the findViewById lookups below must come after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_trans_child, this, true);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.ib_clear);
        cancelButton = findViewById(R.id.ib_search_cancel);
        bindListeners();
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Keyboard visibility follows focus, so anything that moves focus, such as setVisibility
        // or clearFocus, also opens or closes the keyboard.
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                } else {
                    hideKeyboard(v);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is toggled only inside this null check, so it changes only once
                // setSearchTextWatcher has supplied a listener.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                    // Empty text hides the button with GONE, so it takes no space; any non-empty
                    // text shows it.
                    if (s != null && s.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Setting the view focusable in touch mode lets requestFocus succeed from code while the
     * device is in touch mode.
     */
    private void makeFocusable(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    protected void hideKeyboard(View v) {
        // Hiding needs only the window token, so any view attached to the same window would do.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void showKeyboard(View v) {
        inputMethodManager.showSoftInput(v, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear:
                // Emptying the field fires onTextChanged, so a registered listener sees empty text
                // and the clear button is hidden.
                searchInput.setText("");
                break;
            case R.id.ib_search_cancel:
                // Cancel also empties the field before notifying the listener, so the listener
                // sees an empty query.
                searchInput.setText("");
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            default:
                break;
        }
    }

    public void setCancelClickListener(CancelClickListener listener) {
        this.cancelClickListener = listener;
    }

    public void setSearchTextWatcher(OnTextChangedListener watcher) {
        this.textChangedListener = watcher;
    }

    /**
     * Showing the bar focuses the field, and the focus listener then raises the keyboard; any
     * other visibility drops focus, which hides it.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            makeFocusable(searchInput);
        } else {
            searchInput.clearFocus();
        }
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

    }

    public interface CancelClickListener {
        void onClick(View v);
    }
}
