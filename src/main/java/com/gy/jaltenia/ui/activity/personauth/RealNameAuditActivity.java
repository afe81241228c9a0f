/*
 * Shows the audit result of a real-name submission. One link restarts verification at
 * AuthNextActivity with type 1, and its text is built from three string resources, each coloured
 * separately. Every exit path goes through finishAuthFlow: the back view, the up arrow and the
 * system back key. That method also finishes any tracked manual-verification and start screens, so
 * the user does not land back inside the flow.
 */
package com.gy.jaltenia.ui.activity.personauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.activity.BaseActivity;

import java.util.Stack;

public class RealNameAuditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_audit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.back).setOnClickListener(view -> finishAuthFlow());

        TextView authOcrView = (TextView) findViewById(R.id.tv_auth_ocr);
        authOcrView.setOnClickListener(view -> {
            Intent intent = new Intent(RealNameAuditActivity.this, AuthNextActivity.class);
            intent.putExtra("INTENT_EXTRA", 1);
            startActivity(intent);
            finish();
        });
        // When "INTENT_EXTRA_BOOL" is true the restart link is hidden. Its text is still built and
        // coloured below, but it is not shown.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false)) {
            authOcrView.setVisibility(View.GONE);
        }
        String content1 = getString(R.string.auth_faild_idcard_content1);
        String content2 = getString(R.string.auth_faild_idcard_content4);
        String content3 = getString(R.string.auth_faild_idcard_content5);
        String content = content1 + content2 + content3;
        // The spans cover consecutive ranges: [0, len1), [len1, len1+len2) and [len1+len2, total).
        // For example, parts of length 5, 4 and 6 give 0–5, 5–9 and 9–15, so only the middle part
        // gets the accent colour.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_stroke_normal_text)), 0, content1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), content1.length(), (content1 + content2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_stroke_normal_text)), (content1 + content2).length(), (content1 + content2 + content3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        authOcrView.setText(spannableStringBuilder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu selection counts as handled here, not only
        // home.
        if (item != null && item.getItemId() == android.R.id.home) {
            finishAuthFlow();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAuthFlow();
    }

    /**
     * Finishes every tracked RealNameManMadeActivity and AuthPersonStartActivity found in
     * appStateManager's stack, then this screen.
     */
    private void finishAuthFlow() {
        Stack<Activity> activityStack = appStateManager.getActivities();
        for (int i = 0, n = activityStack.size(); i < n; i++) {
            if (activityStack.get(i) instanceof RealNameManMadeActivity) {
                activityStack.get(i).finish();
            } else if (activityStack.get(i) instanceof AuthPersonStartActivity) {
                activityStack.get(i).finish();
            }
        }
        finish();
    }
}
