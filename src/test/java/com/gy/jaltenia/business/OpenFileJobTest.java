/*
 * Runs the open-a-file path end to end through four screens, building each from the intent the
 * previous one started: SplashActivity with a VIEW intent, then LoginActivityNew, MainActivity and
 * ContractStartActivity. Between screens, the file travels through the preference that holds its
 * path. The account is the one logged in and real-named on the JobServer rule, which carries a
 * Contracts part. The guide is switched off before the splash runs, so the splash goes to login.
 */
package com.gy.jaltenia.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.Contracts;

/**
 * Job 2: a PDF opened with the app starts it; the launcher keeps the file, and once the user has
 * logged in the main screen opens the contract start screen with that file.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileJobTest {

    @Rule
    public final JobServer jobs = new JobServer(new Contracts());

    @Test
    public void openedFileStartsContract() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The account is registered and marked as real-named before any screen runs, so the login
        // screen can take it straight to the main screen.
        jobs.logIn("13800000002", "secret123", "钱二");
        jobs.accounts.realNamed("13800000002");
        PrefUtils.setNeedGuide(app, false);
        File pdf = new File(app.getExternalFilesDir(null), "lease.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A minimal PDF header and end marker; the test only needs a file named lease.pdf to
            // exist.
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        Intent next = JobServer.nextStarted(splash);
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        // The splash has stored the file's path before routing, and this preference is what the
        // later screens read it back from.
        assertEquals(pdf.getPath(), PrefUtils.getOtherFilePath(app));

        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class, next).setup().get();
        ((AccountLayout) login.findViewById(R.id.account_layout)).getEdittextView().setText("13800000002");
        login.findViewById(R.id.btn_next).performClick();
        ViewPager pages = login.findViewById(R.id.viewpage);
        // Tapping next moves the pager to page 1, the password page; the test waits for that
        // before it types the password and taps login.
        JobServer.waitFor(() -> pages.getCurrentItem() == 1);
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        next = JobServer.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        next = JobServer.nextStarted(main);
        assertNotNull(next);
        assertEquals(ContractStartActivity.class.getName(), next.getComponent().getClassName());
        ContractStartActivity contract = Robolectric.buildActivity(ContractStartActivity.class, next).setup().get();
        // The file name may appear only after setup returns, once the start screen has taken up
        // the file.
        JobServer.waitFor(() -> JobServer.findText(contract.getWindow().getDecorView(), "lease.pdf") != null);
        assertNotNull(JobServer.findText(contract.getWindow().getDecorView(), "lease.pdf"));
    }
}
