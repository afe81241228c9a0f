/*
 * Shows five Y-axis tick labels for a chart by inflating a layout into this LinearLayout and
 * keeping its five TextViews, indexed 0 to 4. Callers fill them through setText, setTextSize,
 * setTextColor and setPosition, each applying one change to all five, and getLabel exposes a
 * single label so it can be measured. ChartView drives it from setData, setting texts, pixel size,
 * color and top margins in that order.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

import java.util.ArrayList;

/**
 * 功能描述: 自定义绘制Y轴
 */
public class AxesYView extends LinearLayout {

    /**
     * Kept from the constructor because initView inflates the layout with it.
     */
    private Context context = null;

    private TextView label0;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;

    public AxesYView(Context context) {
        this(context, null);
    }

    public AxesYView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AxesYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs, defStyleAttr);
    }

    /**
     * attrs and defStyleAttr are accepted but not read; the labels are found by ids y0 to y4 after
     * the layout is attached to this view.
     */
    private void initView(AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.custom_axes_view, this);
        label0 = (TextView) findViewById(R.id.y0);
        label1 = (TextView) findViewById(R.id.y1);
        label2 = (TextView) findViewById(R.id.y2);
        label3 = (TextView) findViewById(R.id.y3);
        label4 = (TextView) findViewById(R.id.y4);
    }

    /**
     * A null list, or one of any size other than five, is ignored and the labels keep their old
     * text.
     */
    public void setText(ArrayList<String> texts) {
        if (texts != null && texts.size() == 5) {
            label0.setText(texts.get(0));
            label1.setText(texts.get(1));
            label2.setText(texts.get(2));
            label3.setText(texts.get(3));
            label4.setText(texts.get(4));
        }
    }

    /**
     * The size is taken as raw pixels, not sp, so callers pass values already converted from dp.
     */
    public void setTextSize(int size) {
        label0.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        label0.setTextColor(color);
        label1.setTextColor(color);
        label2.setTextColor(color);
        label3.setTextColor(color);
        label4.setTextColor(color);
    }

    /**
     * Entry i becomes the top margin of label i, so the list must hold at least five entries.
     */
    public void setPosition(ArrayList<Integer> positions) {
        setViewMargins(label0, 0, positions.get(0), 0, 0);
        setViewMargins(label1, 0, positions.get(1), 0, 0);
        setViewMargins(label2, 0, positions.get(2), 0, 0);
        setViewMargins(label3, 0, positions.get(3), 0, 0);
        setViewMargins(label4, 0, positions.get(4), 0, 0);
    }

    /**
     * Margins change only when the label's layout params support them, and requestLayout makes the
     * new margin take effect.
     */
    private void setViewMargins(View view, float left, float top, float right, float bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins((int) left, (int) top, (int) right, (int) bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns null for any position outside 0 to 4.
     */
    public TextView getLabel(int position) {
        TextView label = null;
        if (position == 0) {
            label = label0;
        } else if (position == 1) {
            label = label1;
        } else if (position == 2) {
            label = label2;
        } else if (position == 3) {
            label = label3;
        } else if (position == 4) {
            label = label4;
        }
        return label;
    }

}
