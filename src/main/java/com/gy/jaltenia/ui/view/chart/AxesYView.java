/*
 * Shows a vertical column of exactly five text labels, inflated from a layout and used as the
 * value scale beside the chart. The five labels are found once during construction and kept in
 * fields. Callers then set the text, colour, pixel text size and top margin of all five in one
 * call each. getLabel hands out one label by index so a caller can measure it. ChartView.setData
 * calls these in the order text, size, colour, then position, so the label height it measures for
 * positioning already reflects the new size.
 */
package com.gy.jaltenia.ui.view.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

import java.util.ArrayList;

/**
 * Y轴控件
 */
public class AxesYView extends LinearLayout {

    private Context context = null;

    private TextView label0;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;

    public AxesYView(Context context, AttributeSet argAttrs) {
        this(context, argAttrs, 0);
    }

    public AxesYView(Context argContext, AttributeSet argAttrs, int argDefStyle) {
        super(argContext, argAttrs, argDefStyle);

        this.context = argContext;
        // Must run after the context field is assigned on the line above, because inflation reads
        // that field.
        initViews(argAttrs, argDefStyle);
    }

    /**
     * 初始化视图
     *
     * @param argAttrs    属性
     * @param argDefStyle 自定义风格
     */
    private void initViews(AttributeSet argAttrs, int argDefStyle) {
        // Inflates with this LinearLayout as parent, so the five labels become its children and
        // the findViewById calls below can reach them.
        LinearLayout.inflate(context, R.layout.custom_axes_view, this);
        label0 = (TextView) findViewById(R.id.y0);
        label1 = (TextView) findViewById(R.id.y1);
        label2 = (TextView) findViewById(R.id.y2);
        label3 = (TextView) findViewById(R.id.y3);
        label4 = (TextView) findViewById(R.id.y4);
    }

    /**
     * 设置视图外边距
     *
     * @param argView   视图
     * @param argLeft   左
     * @param argTop    顶
     * @param argRight  右
     * @param argBottom 底
     */
    private void setViewMargins(View argView, float argLeft, float argTop, float argRight, float argBottom) {
        // Labels whose layout params carry no margins are left as they are. Float arguments are
        // truncated to whole pixels, so 12.9 becomes 12. requestLayout is needed for the new
        // margin to take effect.
        if (argView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) argView.getLayoutParams();
            params.setMargins((int) argLeft, (int) argTop, (int) argRight, (int) argBottom);
            argView.requestLayout();
        }
    }

    /**
     * 取得标签
     *
     * @param argPosition 位置索引
     * @return 标签
     */
    public TextView getLabel(int argPosition) {
        // Indexes 0 to 4 map to the matching label; any other index, including a negative one,
        // returns null.
        if (argPosition == 0) {
            return label0;
        } else if (argPosition == 1) {
            return label1;
        } else if (argPosition == 2) {
            return label2;
        } else if (argPosition == 3) {
            return label3;
        } else if (argPosition == 4) {
            return label4;
        }

        return null;
    }

    /**
     * 设置标签位置
     *
     * @param argPos 位置
     */
    public void setPosition(ArrayList<Integer> argPos) {
        // Each entry becomes the top margin, in pixels, of the label with the same index. The list
        // must hold at least five entries, since indexes 0 to 4 are read directly.
        setViewMargins(label0, 0, argPos.get(0), 0, 0);
        setViewMargins(label1, 0, argPos.get(1), 0, 0);
        setViewMargins(label2, 0, argPos.get(2), 0, 0);
        setViewMargins(label3, 0, argPos.get(3), 0, 0);
        setViewMargins(label4, 0, argPos.get(4), 0, 0);
    }

    /**
     * 设置标签文本
     *
     * @param argText 文本
     */
    public void setText(ArrayList<String> argText) {
        // A null list, or any size other than five, leaves every label unchanged; four strings,
        // for example, are ignored entirely rather than applied in part.
        if (argText == null || argText.size() != 5) {
            return;
        }

        label0.setText(argText.get(0));
        label1.setText(argText.get(1));
        label2.setText(argText.get(2));
        label3.setText(argText.get(3));
        label4.setText(argText.get(4));
    }

    /**
     * 设置文本颜色
     *
     * @param argColor 颜色
     */
    public void setTextColor(int argColor) {
        label0.setTextColor(argColor);
        label1.setTextColor(argColor);
        label2.setTextColor(argColor);
        label3.setTextColor(argColor);
        label4.setTextColor(argColor);
    }

    /**
     * 设置文本字体大小
     *
     * @param argTextSize 字体大小
     */
    public void setTextSize(int argTextSize) {
        // Sizes are raw pixels (COMPLEX_UNIT_PX), not sp, so callers pass values already scaled to
        // the device, such as ChartView's textSize.
        label0.setTextSize(TypedValue.COMPLEX_UNIT_PX, argTextSize);
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, argTextSize);
        label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, argTextSize);
        label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, argTextSize);
        label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, argTextSize);
    }
}
