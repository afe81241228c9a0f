/*
 * Inflates common_header_layout into itself on a white background and finds the back, title, two
 * right-text, right-image and divider views. Clicks on four of those views go to a single
 * HeaderClickListener. The rest of the class is setters that change the text, visibility, colour
 * and enabled state of those views, and several of them are aliases that forward to the same
 * setter.
 */
package com.gy.jaltenia.frame.widget.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * 公用标题栏：返回、标题、右侧文字、右侧第二文字、右侧图片和底部分割线
 */
public class CommonHeader extends RelativeLayout implements View.OnClickListener {

    public interface HeaderClickListener {
        void onBackClick();

        void onRightClick();

        void onRightImageClick();

        void onRightSecondClick();
    }

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvRightSecond;
    private ImageView ivRight;
    private View shadowDivider;
    /**
     * Null until setClickListener is called, and clicks that arrive before then are ignored.
     */
    private HeaderClickListener clickListener;

    public CommonHeader(Context context) {
        this(context, null);
    }

    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views directly under this
        // RelativeLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_header_layout, this);
        setBackgroundColor(Color.WHITE);
        tvBack = findViewById(R.id.header_back);
        tvTitle = findViewById(R.id.header_title);
        tvRight = findViewById(R.id.header_right_text);
        tvRightSecond = findViewById(R.id.header_right_second_text);
        ivRight = findViewById(R.id.header_right_image);
        shadowDivider = findViewById(R.id.header_shadow_divider);
        // The title and the divider get no listener; only these four views reach onClick.
        tvBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvRightSecond.setOnClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        // Views are matched by identity to decide which callback to run.
        if (v == tvBack) {
            clickListener.onBackClick();
        } else if (v == tvRight) {
            clickListener.onRightClick();
        } else if (v == tvRightSecond) {
            clickListener.onRightSecondClick();
        } else if (v == ivRight) {
            clickListener.onRightImageClick();
        }
    }

    public void setClickListener(HeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(int resId) {
        // 0 means no resource and keeps the current text. The String overload has no such guard
        // and sets whatever it is given, null included.
        if (resId != 0) {
            tvTitle.setText(resId);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        tvTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBackButton(boolean visible) {
        tvBack.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftVisible(boolean visible) {
        // Alias of showBackButton.
        showBackButton(visible);
    }

    /**
     * 返回按钮是文字图标，这里换成给定的文字（如“取消”）
     */
    public void setBackImageResource(String text) {
        tvBack.setText(text);
    }

    public void setBackImageSize(int sp) {
        // Size is in sp, so it follows the user's font scale.
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setBackImageColor(int color) {
        tvBack.setTextColor(color);
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvRightSecond() {
        return tvRightSecond;
    }

    public ImageView getRightImage() {
        return ivRight;
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightTextSize(int sp) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightTextVisible(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShowRightText(boolean visible) {
        // Alias of setRightTextVisible.
        setRightTextVisible(visible);
    }

    public void setRightVisible(boolean visible) {
        // Alias of setRightTextVisible.
        setRightTextVisible(visible);
    }

    /**
     * Toggles the right text, exactly like setRightTextVisible; it does not touch ivRight.
     */
    public void showRightIcon(boolean visible) {
        setRightTextVisible(visible);
    }

    public void setRightTextEnable(boolean enabled) {
        // Changes only the enabled state and leaves the look as it is. setRightEnabled below also
        // dims the text to 40% alpha when disabled.
        tvRight.setEnabled(enabled);
    }

    public void setRightEnabled(boolean enabled) {
        tvRight.setEnabled(enabled);
        tvRight.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Sets the enabled state and the colour together; the alpha is left as it is.
     */
    public void setRightTextState(boolean enabled, int color) {
        tvRight.setEnabled(enabled);
        tvRight.setTextColor(color);
    }

    /**
     * 右侧按钮显示为实心按钮：可用时为主题色底，否则为默认色底
     */
    public void setRightStyle(boolean enabled, int bgColor) {
        // Always makes the text visible and white, whatever the state. The caller passes the
        // background colour that fits the state it sets.
        tvRight.setVisibility(VISIBLE);
        tvRight.setEnabled(enabled);
        tvRight.setBackgroundColor(bgColor);
        tvRight.setTextColor(Color.WHITE);
    }

    public void setRightSecondText(String text) {
        tvRightSecond.setText(text);
    }

    public void setRightSecondVisible(boolean visible) {
        tvRightSecond.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImageResource(int resId) {
        // Setting an image also makes the image view visible.
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void setRightImageTintList(int colorResId) {
        // colorResId is a colour resource id, resolved into a ColorStateList; it is not a colour
        // value.
        ImageViewCompat.setImageTintList(ivRight,
                ContextCompat.getColorStateList(getContext(), colorResId));
    }

    public void setRightImageVisible(boolean visible) {
        ivRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showRightImage(boolean visible) {
        // Alias of setRightImageVisible.
        setRightImageVisible(visible);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) instead of a boolean.
     */
    public void setShadowDividerVisibility(int visibility) {
        shadowDivider.setVisibility(visibility);
    }
}
