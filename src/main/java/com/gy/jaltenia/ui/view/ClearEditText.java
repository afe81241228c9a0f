/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. Every constructor ends in the three-argument one, whose
 * initView picks the icon and registers the view as its own focus and text listener. onFocusChange
 * and onTextChanged then show or hide the icon, and onTouchEvent clears the text on a release
 * inside the icon's strip. When filtering is on, onTextChanged also strips the characters ResUtils
 * flags.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.ResUtils;

/**
 * 带有清空图标的EditText
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable clearDrawable;
    /**
     * Set through the FocusChangeListener overload of setOnFocusChangeListener and told of each
     * focus change after the icon has been updated.
     */
    FocusChangeListener focusChangeListener;

    /*
     * 是否已经获取焦点
     */
    private boolean focused;

    private boolean filterEnabled = false;

    public interface FocusChangeListener {
        void onFocusStateChanged(boolean focused);
    }


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void initView() {
        // Index 2 is the right drawable, so an icon given in the layout wins over the default one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.icon_edit_clear);
        }
        // setCompoundDrawables draws only with bounds already set; without this the icon would
        // have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public Drawable getDrawable() {
        return this.clearDrawable;
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusStateChanged(hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText re-enters here with the cleaned text; the cursor then goes to its end, e.g. five
        // characters with one filtered leave four and selection 4.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
        if (filterEnabled) {
            if (ResUtils.containsFilteredChars(s.toString())) {
                setText(ResUtils.removeFilteredChars(s.toString()));
                setSelection(ResUtils.removeFilteredChars(s.toString()).length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is present only while the icon is visible, so taps on a hidden
            // icon fall through.
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) {
                return super.onTouchEvent(event);
            }
            //如果不是按下区域，不再处理
            boolean afterTextArea = event.getX() > (getWidth() - getTotalPaddingRight());
            boolean beforeRightPadding = event.getX() < (getWidth() - getPaddingRight());
            if (afterTextArea && beforeRightPadding) {
                this.setText("");

            }
        }
        // Still passed on, so normal focus and cursor handling happens after the text is cleared.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the other three drawables and swaps only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置是否过滤输入框中的内容
     */
    public void setFilterSC(Boolean filterSC) {
        // A null Boolean throws NullPointerException on unboxing.
        filterEnabled = filterSC;
    }

    public void setOnFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }
}
