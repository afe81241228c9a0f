/*
 * Shows a list of companies passed in as a serializable list, under a title built from the
 * proprietary label; tapping the root layout closes it. Company taps go to a CertOperatorCallback
 * held in a static field. newInstance sets that field and initData attaches it to the list view.
 * The window uses the blank config, so the layout's root covers what the dialog shows.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.mine.bean.CompanyAuthStatusBean;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.ui.activity.cert.CertOperatorCallback;
import com.gy.jaltenia.ui.activity.cert.view.CertCompanyDescView;

import java.util.ArrayList;

/**
 * 选公司的弹出框
 */
public class CertDispalyCompanyDialog extends BaseDialog {
    private RelativeLayout rootView;
    private CertCompanyDescView companyView;
    private TextView titleView;
    /**
     * Static, so every instance shares it and each newInstance call replaces the callback for
     * dialogs already created. It also stays referenced after the dialog closes.
     */
    private static CertOperatorCallback companyClickListener;

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_cert_display_company;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // The unchecked cast depends on newInstance having stored an ArrayList under
            // INTENT_EXTRA.
            ArrayList<CompanyAuthStatusBean> companyAuthStatusBeans = (ArrayList<CompanyAuthStatusBean>) getArguments().getSerializable("INTENT_EXTRA");
            companyView.setUpData(companyAuthStatusBeans);
        }
        // The qys_cert_company_list string is formatted with the proprietary label.
        titleView.setText(String.format(getString(R.string.qys_cert_company_list), ProprietaryNames.getProprietaryLabel()));
        // Tapping the root layout closes the dialog.
        rootView.setOnClickListener(this::onCloseClick);
        // The callback attached is whatever the latest newInstance call stored.
        companyView.setCertCompanyClickListener(companyClickListener);
    }

    @Override
    protected void initView() {
        super.initView();
        companyView = contentView.findViewById(R.id.cert_company_view);
        titleView = contentView.findViewById(R.id.tv_dialog_title);
        rootView = contentView.findViewById(R.id.rel_root);
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    /**
     * The listener is stored before the dialog exists, and a later call replaces it for all
     * instances.
     */
    public static CertDispalyCompanyDialog newInstance(ArrayList<CompanyAuthStatusBean> companyAuthStatusBeans, CertOperatorCallback listener) {
        companyClickListener = listener;
        CertDispalyCompanyDialog dialog = new CertDispalyCompanyDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_EXTRA",companyAuthStatusBeans);
        dialog.setArguments(bundle);
        return dialog;
    }
}
