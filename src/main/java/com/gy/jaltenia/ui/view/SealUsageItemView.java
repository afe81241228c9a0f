/*
 * Shows one line of seal usage: an apply-time and seal-name text whose width is capped relative to
 * the screen, and a use count formatted with a singular or plural string.
 */
package com.gy.jaltenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;

public class SealUsageItemView extends LinearLayout {

    private Context context;
    private TextView infoView;
    private TextView usageCountView;

    private void initView(AttributeSet attrs, int defStyleAttr) {
        LinearLayout.inflate(context, R.layout.view_seal_usage_item, this);
        infoView = findViewById(R.id.info);
        usageCountView = findViewById(R.id.usage_count);
        // The info text may take the screen width less 100dp, leaving room for the count beside
        // it.
        infoView.setMaxWidth(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(100));
    }

    public SealUsageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SealUsageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context is stored before initView because the inflate and the string lookups use it.
        this.context = context;
        initView(attrs, defStyleAttr);
    }

    public void setApplyInfo(String applyTime, String sealName) {
        if (infoView != null) {
            infoView.setText(context.getString(R.string.contract_list_itemseal_apply, applyTime, sealName));
        }
    }

    public void setUsageCount(int count) {
        if (usageCountView != null) {
            // The plural string is used only for counts above 1; 0, 1 and negative values all use
            // the singular one.
            usageCountView.setText(count > 1 ? context.getString(R.string.contract_list_item_counts, count) :
                    context.getString(R.string.contract_list_item_count, count));
        }
    }
}
