/*
 * Shows a fixed success screen after bank-card verification, with a title and an up arrow. Its
 * jump_to_detail view only finishes this screen and opens nothing else.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.os.Bundle;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;

public class VerifyBankCardSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank_card_success);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.verify_title));

        findViewById(R.id.jump_to_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
