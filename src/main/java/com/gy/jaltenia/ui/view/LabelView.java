/*
 * Inflates custom_label_view into a row of icon, name and info text, filled from the labelIcon,
 * labelName, labelInfo and labelFoldMode attributes. In fold mode the info text starts on one line
 * and expands when tapped. The setters update both the stored value and the child view, and the
 * getters return the stored values.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class LabelView extends LinearLayout {
    public interface OnInfoClickListener {
        void onClick();
    }

    private TextView nameView;
    private TextView infoView;
    private ImageView iconView;

    private String name;
    private CharSequence info;
    private boolean foldMode;

    private int iconResId;

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_label_view, this, true);
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, com.gy.jaltenia.R.styleable.LabelView, defStyle, 0);
        nameView = (TextView) findViewById(R.id.tv_label);
        infoView = (TextView) findViewById(R.id.tv_info);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        name = a.getString(com.gy.jaltenia.R.styleable.LabelView_labelName);
        info = a.getString(com.gy.jaltenia.R.styleable.LabelView_labelInfo);
        foldMode = a.getBoolean(com.gy.jaltenia.R.styleable.LabelView_labelFoldMode, false);
        // Defaults to 0 when the attribute is absent, and setImageResource(0) leaves the icon
        // empty.
        iconResId = a.getResourceId(com.gy.jaltenia.R.styleable.LabelView_labelIcon, 0);
        a.recycle();

        iconView.setImageResource(iconResId);
        nameView.setText(name);
        infoView.setText(info);
        // Fold mode is applied only here, from the XML attribute.
        if (foldMode) {
            infoView.setLines(1);
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing single-line mode lifts the one-line limit so the full info text
                    // shows; further taps change nothing.
                    infoView.setSingleLine(false);
                }
            });
        }
    }

    /**
     * info may carry styling spans; toString returns only the plain characters.
     */
    public String getInfo() {
        return info == null ? null : info.toString();
    }

    public String getName() {
        return name;
    }

    /**
     * Only stores the flag; the line limit and expand-on-tap set up in initView are not changed.
     */
    public void setFoldMode(boolean foldMode) {
        this.foldMode = foldMode;
    }

    public void setIconVisibility(int visiblity) {
        iconView.setVisibility(visiblity);
    }

    public void setInfo(CharSequence info) {
        this.info = info;
        infoView.setText(info);
    }

    /**
     * A view holds one click listener, so this replaces the fold-mode expand handler on the info
     * text.
     */
    public void setInfoOnClick(final OnInfoClickListener listener) {
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }
}
