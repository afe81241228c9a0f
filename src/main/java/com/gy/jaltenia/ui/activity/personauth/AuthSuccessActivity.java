/*
 * Shows the success screen at the end of a verification flow, choosing its message from the
 * integer "INTENT_EXTRA" (default 1). Values 1 to 3 only set the text. Value 4 also opens a dialog
 * that sends the user back to login, and any other value keeps the text from the layout. The back
 * button only finishes this screen.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.os.Bundle;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;

public class AuthSuccessActivity extends BaseActivity {
    private TextView successText;
    private TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);
        bindViews();
        setupContent();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> finish());
    }

    private void setupContent() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.verify_title));
        // With no extra, the default of 1 selects the IVS message. An unlisted value matches no
        // case and leaves successText as inflated.
        switch (getIntent().getIntExtra("INTENT_EXTRA", 1)) {
            case 1:
                successText.setText(R.string.auth_success_IVS);
                break;
            case 2:
                successText.setText(R.string.auth_success_face);
                break;
            case 3:
                successText.setText(R.string.auth_success_bank);
                break;
            case 4:
                successText.setText(R.string.auth_success_manmade);
                // Cancelling is turned off, so the dialog can only be closed through its confirm
                // button. That button finishes every activity tracked by appStateManager and then
                // starts the login intent.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(getString(R.string.notice))
                        .setMessage(getString(R.string.real_name_login))
                        .setSingleButton(getString(R.string.confirm), new ThemeDialogFragment.FragmentClickListener() {
                            @Override
                            public void onClick() {
                                appStateManager.finishAll();
                                startActivity(getLoginIntent());
                            }
                        }).setAllowCancel(false).build().show(getSupportFragmentManager(), activityName);
                break;
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.tv_back);
        successText = findViewById(R.id.tv_success);
    }
}
