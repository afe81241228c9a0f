/*
 * Button whose look is chosen by an integer style code read from XML attributes. The code maps to
 * a text color and a background drawable, always with centered gravity. setButtomModel applies a
 * new code at runtime through the same mapping.
 */
package com.gy.jaltenia.frame.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.gy.jaltenia.util.ThemeColors;
import com.cynelin.jaltenia.R;

/**
 * 公用按钮样式
 */
public class CommonButton extends AppCompatButton {
    //按钮样式
    private int buttonStyle;
    private int textStyle;

    public CommonButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is read once for both codes and then recycled, so nothing may read from
        // it after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.common_button, defStyleAttr, 0);
        // With no attribute set, the style defaults to 1, which gives white text on the full
        // normal selector background.
        buttonStyle = typedArray.getInt(R.styleable.common_button_btnStyle, 1);
        // This code is read with a default of 0 and stored, but applyStyle only uses buttonStyle.
        textStyle = typedArray.getInt(R.styleable.common_button_btnTextStyle, 0);
        typedArray.recycle();
        applyStyle();
    }

    private void applyStyle() {
        setGravity(Gravity.CENTER);
        // A code outside 0 to 6 matches no case, so only the gravity changes and the current
        // colors and background stay. Codes 4 and 5 give the same result.
        switch (buttonStyle) {
            case 0:
                setTextColor(getResources().getColor(R.color.white));
                setBackground(getResources().getDrawable(R.drawable.common_buttom_hightlight_radius5));
                break;
            case 1:
                setTextColor(getResources().getColor(R.color.white));
                setBackground(getResources().getDrawable(R.drawable.common_buttom_full_normal_selector));
                break;
            case 2:
                setTextColor(ThemeColors.getTextColor());
                setBackground(getResources().getDrawable(R.drawable.common_buttom_full_second_radius5));
                break;
            case 3:
                setTextColor(getResources().getColor(R.color.white));
                setBackground(getResources().getDrawable(R.drawable.common_buttom_full_disable_radius5));
                break;
            case 4:
                setTextColor(ThemeColors.getTextColor());
                setBackground(getResources().getDrawable(R.drawable.common_buttom_line_normal_radius5));
                break;
            case 5:
                setTextColor(ThemeColors.getTextColor());
                setBackground(getResources().getDrawable(R.drawable.common_buttom_line_normal_radius5));
                break;
            case 6:
                setTextColor(ThemeColors.getDisabledTextColor());
                setBackground(getResources().getDrawable(R.drawable.common_buttom_line_disable_radius5));
                break;
        }
    }

    /**
     * Takes the same 0 to 6 codes as the XML attribute; for example 6 gives the disabled text
     * color on the disabled line background. The text style code is left unchanged.
     */
    public void setButtomModel(int buttomModel) {
        buttonStyle = buttomModel;
        applyStyle();
    }

}
