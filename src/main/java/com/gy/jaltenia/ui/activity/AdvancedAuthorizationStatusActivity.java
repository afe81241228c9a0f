/*
 * Shows the state of an advanced authorization from a BankAccount passed in the intent and lets
 * the user submit again. When the account carries a note, the reason row and the confirm button
 * are shown. Confirm opens AdvancedAuthorizationActivity for result 4104, and a RESULT_OK from it
 * is passed back up before this screen closes.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.BankAccount;
import com.gy.jaltenia.ui.view.MoneyView;

public class AdvancedAuthorizationStatusActivity extends BaseActivity implements View.OnClickListener {

    private BankAccount bankAccount;
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.layout_advanced_authorization_status);
        // initStatusData must run first because initStatusViews reads bankAccount.
        initStatusData();
        initStatusViews();
    }

    private void initStatusData() {
        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        bankAccount = (BankAccount) getIntent().getSerializableExtra("INTENT_EXTRA_MESSAGE");
    }

    private void initStatusViews() {
        // Without the BankAccount extra no view is filled and the confirm button gets no listener.
        if (bankAccount != null) {
            MoneyView moneyView = (MoneyView) findViewById(R.id.moneyView_bank);
            moneyView.setTextSizes(26, 50, 50);
            // The amount is multiplied by 100 before formatting, e.g. 12.5 becomes the string
            // "1250.0".
            moneyView.setMoney(String.valueOf(bankAccount.getMoney() * 100.0F));

            ((TextView) findViewById(R.id.tv_status)).setText(bankAccount.getStep().getDisplayName());

            findViewById(R.id.tv_return).setVisibility(bankAccount.getRefund() ? View.VISIBLE : View.GONE);

            // A non-empty note is the only case in which this code reveals the reason row and the
            // confirm button.
            if (!TextUtils.isEmpty(bankAccount.getNote())) {
                RelativeLayout reasonHolder = (RelativeLayout) findViewById(R.id.rl_reason);
                ((TextView) findViewById(R.id.tv_reason)).setText(bankAccount.getNote());
                reasonHolder.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_confirm).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.btn_confirm).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                Intent intent = new Intent(this, AdvancedAuthorizationActivity.class);
                // Only the company id is forwarded, so the next screen reads a null enterprise id.
                intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
                startActivityForResult(intent, 4104);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4104:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
