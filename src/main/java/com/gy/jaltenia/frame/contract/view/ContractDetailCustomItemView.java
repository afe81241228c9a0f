/*
 * Shows one custom contract field as its name followed by a colon, with its display value beside
 * it, inflating its layout into itself. Every constructor chains to the three-argument one, which
 * inflates and finds both text views, so setData can be called right after construction.
 */
package com.gy.jaltenia.frame.contract.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.CustomField;

/**
 * 合同自定义属性
 */

public class ContractDetailCustomItemView extends FrameLayout {


    private TextView titleView;
    private TextView infoView;
    private Context context;

    private CustomField data;

    public ContractDetailCustomItemView(Context context) {
        this(context, null);
    }

    /**
     * The inflated layout must contain the title and info ids, or setData fails on a null view.
     */
    private void initViews(Context context) {
        View root = inflate(context, R.layout.view_contract_detail_custom_item, this);
        titleView = (TextView) root.findViewById(R.id.title);
        infoView = (TextView) root.findViewById(R.id.info);
    }

    /**
     * data must not be null. The title always ends with ":", while an empty or null view value
     * leaves the info text as it was, so a reused view keeps its previous value.
     */
    public void setData(CustomField data) {
        this.data = data;
        titleView.setText(data.getName() + ":");
        if (!TextUtils.isEmpty(data.getViewValue())) {
            infoView.setText(data.getViewValue());
        }
    }
    
    public ContractDetailCustomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ContractDetailCustomItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        afterInflate();
    }

    private void afterInflate() {
    }


}
