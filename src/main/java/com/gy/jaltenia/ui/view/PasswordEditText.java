/*
 * Masks typed text and shows an eye icon on the right. A tap released over the icon switches
 * between masked and visible input types. refreshDrawable rebuilds only the right compound
 * drawable from passwordVisible and drawableVisible, keeps the other three sides, and moves the
 * cursor to the end after each switch.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cynelin.jaltenia.R;

/**
 * 功能：密码编辑框，可切换明文显示
 */

@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText {

    private Context context;

    /**
     * The icon shown while the text is visible; hiddenIconRes is shown while it is masked.
     */
    private int visibleIconRes = R.drawable.icon_password_visiable;
    private int hiddenIconRes = R.drawable.icon_password_invisiable;

    private Drawable currentDrawable;
    private boolean passwordVisible = false;//密码是否明文显示，默认为false
    /**
     * When false, the icon keeps its slot but gets zero-size bounds, so nothing draws.
     */
    private boolean drawableVisible = true;//drawable是否显示

    private String allowedChars = "._!@#$%^&*()-=`~+,[]{}|/<>:;?·\"\\'0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";//密码规则

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        passwordVisible = false;
        // The class and password variation together mask the text. The visible mode further down
        // sets the text class with the visible-password variation.
        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        refreshDrawable();
    }

    /**
     * 根据passwordVisible的值来生成currentDrawable
     */
    private void refreshDrawable() {
        currentDrawable = context.getResources().getDrawable(passwordVisible ? visibleIconRes : hiddenIconRes);
        // Zero bounds hide the icon without removing it, so the tap check that the right drawable
        // is non-null still passes.
        currentDrawable.setBounds(0, 0, drawableVisible ? currentDrawable .getIntrinsicWidth() : 0, drawableVisible ? currentDrawable.getIntrinsicHeight() : 0);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], currentDrawable, getCompoundDrawables()[3]);
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        setSelection(getText().toString().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit band lies between the total right padding, which includes the icon, and the
            // plain right padding. With width 600, total 80 and plain 20, x must fall between 520
            // and 580.
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight()));
            if (getCompoundDrawables()[2] != null && isInnerWidth) {
                if (passwordVisible) {
                    passwordVisible = false;
                    setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    refreshDrawable();
                } else {
                    passwordVisible = true;
                    setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    refreshDrawable();
                }
            }
        }
        // Every event still goes to EditText, so focusing and cursor placement keep working after
        // a toggle.
        return super.onTouchEvent(event);
    }

    public void setDrawableVisible(boolean sign) {
        drawableVisible = sign;
        refreshDrawable();
    }

}
