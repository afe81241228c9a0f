/*
 * Builds the contract-sign screen: it sets the detail layout, creates a ContractSignModel, then
 * joins that model to a ContractSignFragment, which acts as the view, inside a
 * ContractSignPresenter.
 */
package com.gy.jaltenia.contract.sign;

import android.os.Bundle;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.mvp.model.ContractSignModel;

public class ContractSignActivity1 extends BaseActivity {
    private ContractSignModel model;
    private ContractSignPresenter presenter;
    private ContractSignContract.ContractSignView contractView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        // The model must exist before initPresenter runs, because the presenter is built from it.
        model = new ContractSignModel();
        initPresenter();
        initData();
    }

    private void initPresenter() {
        // The fragment view is created only when none is held yet, so repeated calls reuse the
        // same view.
        if (contractView == null) {
            contractView = ContractSignFragment.newInstance();
        }
        presenter = new ContractSignPresenter(model, contractView);
    }

    private void initData() {

    }
}
