/*
 * Confirmation screen reached after a successful bank card verification. Its only button closes
 * this screen, and since the form finished itself, the user returns to whatever came before it.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cynelin.jaltenia.R;

public class VerifyBankCardSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank_card_success);

        getTitleBar().setBackEnabled(true);
        getTitleBar().setTitle(getString(R.string.verify_title));

        findViewById(R.id.jump_to_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
