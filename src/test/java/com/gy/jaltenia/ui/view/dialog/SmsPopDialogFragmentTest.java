/*
 * Shows SmsPopDialogFragment in a bare FragmentActivity and checks that its resend and submit
 * buttons reach the registered SmsActionListener, in click order, with the typed code.
 */
package com.gy.jaltenia.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.cynelin.jaltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsPopDialogFragmentTest {

    /**
     * Records listener calls in the order they arrive; the expected "resend;code 123456" means one
     * resend followed by one submit that carries the code.
     */
    private final StringBuilder actions = new StringBuilder();

    @Test
    public void resendAndSubmitReachTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmsPopDialogFragment dialog = new SmsPopDialogFragment();
        dialog.setOnSmsActionListener(new SmsPopDialogFragment.SmsActionListener() {
            @Override
            public void onResendRequested() {
                actions.append("resend;");
            }

            @Override
            public void onCodeSubmitted(String code) {
                actions.append("code ").append(code);
            }

            // The link callback is left empty because this test never clicks the link.
            @Override
            public void onSmsLinkClicked() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "sms");
        // Flushes the show transaction and the main looper so getView returns the inflated layout.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.send_sms_contract).performClick();
        ((EditText) dialog.getView().findViewById(R.id.edit_sms_contract)).setText("123456");
        dialog.getView().findViewById(R.id.commit_sms_contract).performClick();
        assertEquals("resend;code 123456", actions.toString());
    }
}
