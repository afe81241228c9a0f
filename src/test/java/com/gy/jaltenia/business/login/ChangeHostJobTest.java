/*
 * Starts two JobServer instances: the account exists only on chosen, and first is started with no
 * account at all. The test opens the host chooser from the login screen and enters chosen's base
 * URL as a custom host. It then goes through the two-page login, account on the first page and
 * password on the second. It passes only if MainActivity is started, which needs the login to
 * reach the chosen host.
 */
package com.gy.jaltenia.business.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.dialog.HostSelectDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14: on the login screen the user switches the server to another host; the login then goes
 * to that host, which holds the account (the first one does not).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeHostJobTest {

    private JobServer chosen;
    private JobServer first;

    @Before
    public void start() throws Exception {
        chosen = new JobServer();
        chosen.before();
        chosen.logIn("13800000014", "secret123", "钱二");
        first = new JobServer();
        first.before();
    }

    @After
    public void stop() {
        first.stop();
        chosen.stop();
    }

    @Test
    public void loginGoesToTheChosenHost() throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.tv_change_host).performClick();
        // letRun lets the work posted by the click run, so the host dialog fragment is attached
        // before the loop below looks for it.
        JobServer.letRun();
        View dialog = null;
        // If several HostSelectDialogFragment instances are attached, the last one found wins; if
        // none is attached, dialog stays null.
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HostSelectDialogFragment) {
                dialog = fragment.getView();
            }
        }
        dialog.findViewById(R.id.rb_custom).performClick();
        ((EditText) dialog.findViewById(R.id.edit_host)).setText(chosen.server.getBaseUrl());
        dialog.findViewById(R.id.btn_confirm).performClick();

        AccountLayout accountLayout = login.findViewById(R.id.account_layout);
        accountLayout.getEdittextView().setText("13800000014");
        login.findViewById(R.id.btn_next).performClick();
        ViewPager pages = login.findViewById(R.id.viewpage);
        // btn_next moves the ViewPager from the account page to the password page, so the test
        // waits for item 1 before it fills in the password.
        JobServer.waitFor(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();

        // The intent returned is the activity the login screen started after a successful login,
        // which must be MainActivity.
        Intent next = JobServer.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
