package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

/**
 * Placeholder of an empty or failed list: an icon, a message and an optional button (retry, add).
 */
public class EmptyView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView buttonView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        iconView = findViewById(R.id.iv_empty_icon);
        titleView = findViewById(R.id.tv_empty_title);
        buttonView = findViewById(R.id.tv_empty_button);
    }

    /**
     * No button: the list is just empty.
     */
    public void setEmptyContent(String title, String buttonText, int iconRes) {
        setEmptyContent(title, buttonText, iconRes, false);
    }

    /**
     * The button (retry, add) shows only when showButton is set.
     */
    public void setEmptyContent(String title, String buttonText, int iconRes, boolean showButton) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        buttonView.setText(buttonText);
        buttonView.setVisibility(showButton ? VISIBLE : GONE);
    }

    public void setBtnEventOnClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }
}
