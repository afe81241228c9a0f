package com.gy.jaltenia.business.mine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.view.CircleProgress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Accounts;
import server.Companies;

/**
 * Job 44: from the personal-info screen the user cancels the account: agrees, passes the check
 * (no companies, no contracts in progress), confirms by SMS code and in the last dialog; the
 * result screen opens and the server no longer knows the account's session.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutAccountJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void accountIsDeleted() throws Exception {
        UserInfo user = jobs.logIn("13800000044", "secret123", "陈三");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.cancel_account).performClick();
        Intent next = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(LogOutAccountActivity.class.getName(), next.getComponent().getClassName());

        LogOutAccountActivity agree = Robolectric.buildActivity(LogOutAccountActivity.class, next).setup().get();
        agree.findViewById(R.id.check).performClick();
        agree.findViewById(R.id.start).performClick();
        next = shadowOf(agree).getNextStartedActivityForResult().intent;
        assertEquals(LogOutAccountDetectionActivity.class.getName(), next.getComponent().getClassName());

        // The check's three rows appear one a second; "next" shows only when all three pass.
        LogOutAccountDetectionActivity check = Robolectric.buildActivity(LogOutAccountDetectionActivity.class, next).setup().get();
        View nextButton = check.findViewById(R.id.next_btn);
        JobServer.waitFor(() -> nextButton.getVisibility() == View.VISIBLE);
        nextButton.performClick();
        next = JobServer.nextStarted(check);
        assertEquals(LogOutSmsCaptchaEnterActivity.class.getName(), next.getComponent().getClassName());

        LogOutSmsCaptchaEnterActivity sms = Robolectric.buildActivity(LogOutSmsCaptchaEnterActivity.class, next).setup().get();
        JobServer.waitFor(() -> companies.cancelPin("13800000044") != null);
        ((EditText) sms.findViewById(R.id.edit_text_view)).setText(companies.cancelPin("13800000044"));
        JobServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        while (shadowOf(sms).getNextStartedActivity() != null) {
            // the screens started before this one
        }
        confirm.findViewById(R.id.tv_positive).performClick();

        next = JobServer.nextStarted(sms);
        assertEquals(LogOutResultActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Accounts.accountOf(user.getToken()));
    }

    @Test
    public void checkSpinnerKeepsItsPaceWhenRedrawn() {
        int[] refreshes = {0};
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgress spinner = new CircleProgress(screen, null) {
            @Override
            public void invalidate() {
                refreshes[0]++;
                super.invalidate();
            }
        };
        screen.setContentView(spinner);
        shadowOf(getMainLooper()).idle();
        // Three draws in a row, as a layout change or a redraw of the parent gives.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            spinner.draw(canvas);
        }
        refreshes[0] = 0;
        // One step of the default 200 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, refreshes[0]);
    }
}
