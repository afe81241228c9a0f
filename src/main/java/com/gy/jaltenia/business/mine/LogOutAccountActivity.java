/*
 * Account-cancellation screen. It shows a tip with the masked stored login name and requires a
 * tick in the checkbox before the logout button opens LogOutAccountDetectionActivity with request
 * code 1. When that screen returns a company or commission flag, this screen passes the flag back
 * to its own caller and closes. The checked field is toggled by the checkbox and decides both the
 * button's style and whether a tap does anything.
 */
package com.gy.jaltenia.business.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.ui.view.IconFontView;

/**
 * 账户注销页面
 */

public class LogOutAccountActivity extends BaseActivity {
    private IconFontView backIcon;
    private TextView logoutButton;
    private TextView logoutTipView;
    private ImageView checkBox;

    /**
     * Starts false; updateButtonState runs only on a toggle, so before the first tap the button
     * keeps its layout-defined look.
     */
    private boolean checked;

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_logout_account;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        // The view lookups and the tip text are set up here; initEvent attaches its listeners to
        // these same fields.
        backIcon = findViewById(R.id.back_employee_edit);
        logoutButton = findViewById(R.id.start);
        checkBox = findViewById(R.id.check);
        logoutTipView = findViewById(R.id.logout_tip);

        String userName = PrefUtils.getLoginUserName(MyApp.getAppContext());
        // The stored login name goes through ResUtils.maskContact before filling the logout_tip
        // format string.
        logoutTipView.setText(getString(R.string.logout_tip, ResUtils.maskContact(userName)));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkBox.setOnClickListener(v -> toggleChecked(v));
        logoutButton.setOnClickListener(v -> onLogoutClick(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detection screen leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Both flags default to false. The company flag wins when both are true. When
                // neither is set, nothing is returned and the screen stays open.
                boolean isCompany = data.getBooleanExtra("INTENT_EXTRA_COMPANY", false);
                boolean isCommission = data.getBooleanExtra("INTENT_EXTRA_COMMISSION", false);
                if (isCompany) {
                    Intent dataIntent = new Intent();
                    // Only the one flag that was true is forwarded, under the same key it arrived
                    // with.
                    dataIntent.putExtra("INTENT_EXTRA_COMPANY", true);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                } else if (isCommission) {
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("INTENT_EXTRA_COMMISSION", true);
                    setResult(RESULT_OK, dataIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void toggleChecked(View view) {
        // Each tap flips the state: false becomes true, showing check_selected and the active
        // button style, and a second tap reverses both.
        checked = !checked;
        checkBox.setImageResource(checked ? R.drawable.check_selected : R.drawable.check_normal);
        updateButtonState();
    }

    private void onLogoutClick(View view) {
        // The button is never disabled, only restyled, so this check is what blocks logout while
        // unchecked.
        if (!checked) {
            return;
        }
        openDetection();
    }

    private void openDetection() {
        Intent intent = new Intent(this, LogOutAccountDetectionActivity.class);
        // Request code 1 matches the only case handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void updateButtonState() {
        // Changes only the look; clickability is decided by onLogoutClick.
        if (checked) {
            logoutButton.setBackgroundResource(R.drawable.common_buttom_normal_radius3);
            logoutButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.white));
        } else {
            logoutButton.setBackgroundResource(R.drawable.shape_bg_e5e7ea_12);
            logoutButton.setTextColor(getResources().getColor(com.jaltenia.library.R.color.text_hint));
        }
    }
}
