/*
 * Draws a form row with a label, a message and an optional select icon, first set from the
 * selectLabel, selectMessage and selectWithIcon XML attributes and later from setters. The label
 * and message fields mirror the shown text, so the getters return what the row displays, and the
 * icon flag doubles as the editable state.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

public class SelectView extends LinearLayout {

    private TextView labelView;
    private TextView messageView;
    private ImageView iconView;
    private String label;
    private String message;
    private boolean withSelectIcon;
    private LinearLayout rootLayout;

    private void initView(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_select_view, this, true);
        // The styled attributes are read with the given default style, and the TypedArray is
        // recycled only after all three values are read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.gy.jaltenia.R.styleable.SelectView, defStyleAttr, 0);

        rootLayout = findViewById(R.id.ll_root);
        labelView = findViewById(R.id.tv_label);
        messageView = findViewById(R.id.tv_message_title);
        iconView = findViewById(R.id.iv_icon);

        label = ta.getString(com.gy.jaltenia.R.styleable.SelectView_selectLabel);
        message = ta.getString(com.gy.jaltenia.R.styleable.SelectView_selectMessage);
        // Without the attribute the icon is hidden, so the row is not editable.
        withSelectIcon = ta.getBoolean(com.gy.jaltenia.R.styleable.SelectView_selectWithIcon, false);


        ta.recycle();

        iconView.setVisibility(withSelectIcon ? VISIBLE : GONE);
        labelView.setText(label);
        messageView.setText(message);
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor passes 0 as the default style, so only the XML attributes apply.
        initView(attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Each setter updates the field and the view together so the getters match what is shown.
     */
    public void setLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    public void setMessage(String message) {
        this.message = message;
        messageView.setText(message);
    }

    public void setWithSelectIcon(boolean hadSelectIcon) {
        this.withSelectIcon = hadSelectIcon;
        iconView.setVisibility(withSelectIcon ? VISIBLE : GONE);
    }

    /**
     * A row is editable while it shows its select icon.
     */
    public boolean isEditable() {
        return withSelectIcon;
    }

    /**
     * Watches the message the row shows.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        messageView.addTextChangedListener(watcher);
    }
}
