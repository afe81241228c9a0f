/*
 * A banner view for the contract details screen that shows a tip text with the company name stored
 * in preferences. It inflates its layout into itself and then hides itself, so it stays hidden
 * until show() is called. The close icon hides it again, and only another show() call brings it
 * back.
 */
package com.gy.jaltenia.business.contract.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.PrefUtils;

/**
 * <p> 合同详情页面，未认证主体提醒View </p>
 *
 */

public class ContractCompanyAuthBottomTipView extends RelativeLayout {

    /**
     * Delegates with defStyle 0, so the XML-inflated path also runs initView and starts hidden.
     */
    public ContractCompanyAuthBottomTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractCompanyAuthBottomTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_contract_auth_company_bottom_tips, this, true);
        setVisibility(GONE);
        findViewById(R.id.ifv_close).setOnClickListener(this::onCloseClicked);
        TextView tipText = (TextView) findViewById(R.id.tv_tip);
        // The company name is read once here, so a later change of the current company does not
        // update the text.
        tipText.setText(context.getString(R.string.contract_company_auth_bottom_tip, PrefUtils.getCompanyName(context)));
    }

    private void onCloseClicked(View view) {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
