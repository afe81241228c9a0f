/*
 * Tab item that inflates view_tab (text, icon and an IndicatorView) and styles the text from
 * TabView attributes. Selection is kept in its own field and shown only by toggling the indicator,
 * and callers reach the icon and text views through the getters to style them further.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class TabView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;
    private IndicatorView indicator;
    private String text;
    private int textColor;
    private int backgroundColor;
    private boolean selected;

    public TabView(Context context) {
        super(context);
        initView(null, 0);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }


    private void initView(AttributeSet attrs, int defStyle) {
        // Update TextView's text and color
        LayoutInflater.from(getContext()).inflate(R.layout.view_tab, this, true);
        textView = (TextView) findViewById(R.id.tab_text);
        iconView = (ImageView) findViewById(R.id.tab_icon);
        indicator = (IndicatorView) findViewById(R.id.tab_indicator);

        TypedArray tp = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.TabView, defStyle, 0);
        // Both colors default to white.
        text = tp.getString(com.gy.jaltenia.R.styleable.TabView_tabText);
        textColor = tp.getColor(com.gy.jaltenia.R.styleable.TabView_tabTextColor, Color.WHITE);
        backgroundColor = tp.getColor(com.gy.jaltenia.R.styleable.TabView_tabBackgroundColor, Color.WHITE);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);
        // The background color also colors the indicator line, so the underline matches the tab's
        // fill.
        indicator.setLineColor(backgroundColor);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * There is no matching hide method; until this is called the icon keeps the visibility
     * view_tab gives it.
     */
    public void showIcon() {
        iconView.setVisibility(View.VISIBLE);
    }
}
