/*
 * Shows an amount given as a whole-number string in cents, split across separate text views for a
 * symbol, the integer part and the decimal part. The string is divided by 100 and formatted to two
 * decimals, then split before its last three characters, so the decimal view gets the point and
 * two digits. setMoney also shrinks all three text sizes as the input string grows, while
 * setMoneyNotChangeSize always uses the configured sizes. The text color comes from the
 * moneyTextColor attribute or a default color, and it can be changed later.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.util.FontLoader;
import com.gy.jaltenia.util.ResUtils;

import java.text.DecimalFormat;

/**
 * 金额显示：符号、整数部分、小数部分
 */
public class MoneyView extends LinearLayout {
    private TextView symbolView;//标志符
    private TextView integerView;//整数部分
    private TextView partView;//小数部分

    private Context context = null;

    private int textColor;//文字颜色
    private int defaultTextColor;//默认文字颜色
    /**
     * Sizes are in sp and only take effect on the next setMoney or setMoneyNotChangeSize call.
     */
    private int symbolTextSize = 14;//符号大小
    private int integerTextSize = 24;//整数部分大小
    private int partTextSize = 14;//小数部分大小

    public MoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.custom_money_view, this);
        symbolView = (TextView) findViewById(R.id.symbol_money);
        integerView = (TextView) findViewById(R.id.integer_money);
        partView = (TextView) findViewById(R.id.part_money);
        Typeface typeface = FontLoader.getTypeface();
        symbolView.setTypeface(typeface);
        integerView.setTypeface(typeface);
        partView.setTypeface(typeface);
        // Fallback used when the layout gives no moneyTextColor.
        defaultTextColor = getResources().getColor(com.jaltenia.library.R.color.text_second);
        TypedArray a = context.obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.MoneyView, defStyle, 0);
        textColor = a.getColor(com.gy.jaltenia.R.styleable.MoneyView_moneyTextColor, defaultTextColor);
        setTextColor(textColor);
    }

    /**
     * 字体大小
     */
    public void setTextSizes(int symbolSize, int integerSize, int partSize) {
        // Only stores the sizes; the views are resized on the next money call, so call this before
        // setMoney.
        this.symbolTextSize = symbolSize;
        this.integerTextSize = integerSize;
        this.partTextSize = partSize;
    }

    /**
     * 改变金额
     */
    public void setMoney(String money) {
        // Null or empty input leaves the previous amount and sizes on screen.
        if (!TextUtils.isEmpty(money)) {
            // The thresholds count characters of the raw cent string, not displayed digits.
            // "1234567" (7 characters) keeps the set sizes, "12345678" drops each size by 6 sp,
            // and 16 or more characters drop each by 9 sp, so a 24 sp integer part becomes 15 sp.
            if (money.length() < 8) {//位数小于8位
                symbolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, symbolTextSize);
                integerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, integerTextSize);
                partView.setTextSize(TypedValue.COMPLEX_UNIT_SP, partTextSize);
            } else if (money.length() >= 8 && money.length() < 16) {//位数在8-15之间
                symbolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, symbolTextSize - 6);
                integerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, integerTextSize - 6);
                partView.setTextSize(TypedValue.COMPLEX_UNIT_SP, partTextSize - 6);
            } else {//位数16位及以上
                symbolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, symbolTextSize - 9);
                integerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, integerTextSize - 9);
                partView.setTextSize(TypedValue.COMPLEX_UNIT_SP, partTextSize - 9);
            }
            // The input is in cents and must parse as a number, or Double.valueOf throws
            // NumberFormatException. For "123456" this gives 1234.56, formatted as "1234.56",
            // which splits into integer "1234" and part ".56".
            double moneyFlot = Double.valueOf(money) / 100d;
            DecimalFormat df = new DecimalFormat("0.00");
            String moneyStr = df.format(moneyFlot);
            // The last three characters are always the separator and two decimals, because the
            // pattern fixes two fraction digits.
            String integer = moneyStr.substring(0, moneyStr.length() - 3);
            String part = moneyStr.substring(moneyStr.length() - 3, moneyStr.length());
            integerView.setText(ResUtils.formatAmount(integer));
            partView.setText(part);
        }
    }

    /**
     * 改变金额,字体大小不变
     */
    public void setMoneyNotChangeSize(String money) {
        if (!TextUtils.isEmpty(money)) {
            // Sizes are reset on every call, which undoes any shrink applied earlier by setMoney.
            symbolView.setTextSize(TypedValue.COMPLEX_UNIT_SP, symbolTextSize);
            integerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, integerTextSize);
            partView.setTextSize(TypedValue.COMPLEX_UNIT_SP, partTextSize);
            double moneyFlot = Double.valueOf(money) / 100d;
            DecimalFormat df = new DecimalFormat("0.00");
            String moneyStr = df.format(moneyFlot);
            String integer = moneyStr.substring(0, moneyStr.length() - 3);
            String part = moneyStr.substring(moneyStr.length() - 3, moneyStr.length());
            integerView.setText(ResUtils.formatAmount(integer));
            partView.setText(part);
        }
    }

    /**
     * 设置文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        // Applies one color to all three parts and keeps it in textColor.
        this.textColor = textColor;
        symbolView.setTextColor(textColor);
        integerView.setTextColor(this.textColor);
        partView.setTextColor(this.textColor);
    }
}
