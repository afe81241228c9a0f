/*
 * Walks a protected account's forgotten-password flow across four screens, building each next
 * activity from the intent the previous one started. The face page cannot run, so the test marks
 * the face as verified on the stub accounts and then hands RESULT_OK back to the login screen. The
 * login screen starts the result page, and the result page starts the reset page by itself. The
 * test ends by waiting for the success view and reading the password back from the stub accounts.
 */
package com.gy.jaltenia.business.login.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.ui.view.AccountLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: a protected account's user forgot the password: the login screen offers the reset, the
 * face page passes, the result page moves on to the reset page, and the new password typed twice
 * is the account's password on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordForgetJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void resetPasswordAfterFaceCheck() throws Exception {
        jobs.logIn("13800000008", "secret123", "吴九");
        // The account is protected before the login screen opens, and the test then expects the
        // forget link to be visible on the password page.
        jobs.accounts.protect("13800000008", 902);

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((AccountLayout) login.findViewById(R.id.account_layout)).getEdittextView().setText("13800000008");
        login.findViewById(R.id.btn_next).performClick();
        ViewPager pages = login.findViewById(R.id.viewpage);
        // The pager turns only after the server knows the account, so the test waits for page 1
        // before looking for the forget link.
        JobServer.waitFor(() -> pages.getCurrentItem() == 1);
        View forget = login.findViewById(R.id.tv_forget_pwd);
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();

        Intent face = JobServer.nextStarted(login);
        assertEquals(AuthLiveActivity.class.getName(), face.getComponent().getClassName());
        // The face page (web page and face SDK, which can't run here) passes the check.
        jobs.accounts.faceVerified("13800000008");
        // The verification is recorded before the result is delivered, because the login screen
        // reacts to this result by starting the result page.
        shadowOf(login).receiveResult(face, Activity.RESULT_OK, null);
        Intent next = JobServer.nextStarted(login);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());

        AuthenticationActivity result = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        // Setup alone is enough here: the result page starts the reset page without any tap.
        next = JobServer.nextStarted(result);
        assertEquals(PasswordForgetActivity.class.getName(), next.getComponent().getClassName());
        PasswordForgetActivity reset = Robolectric.buildActivity(PasswordForgetActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("newpass789");
        ((EditText) reset.findViewById(R.id.et_new_pwd_confirm)).setText("newpass789");
        // Both fields hold the same new password, so the confirm tap submits it.
        reset.findViewById(R.id.btn_confirm).performClick();
        View done = reset.findViewById(R.id.ll_reset_success);
        // The reset answer arrives later, so the test waits for the success view before reading
        // the stored password.
        JobServer.waitFor(() -> done.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, done.getVisibility());
        // Reading the password straight from the stub accounts shows that the reset reached the
        // server and did not stop at the screen.
        assertEquals("newpass789", jobs.accounts.password("13800000008"));
    }
}
