/*
 * Sets up an older account with a real-name check and a company, then logs in as a second account.
 * It drives the second account's real-name check with the same id number until the merge dialog
 * appears. After two confirmations it waits for the server to drop the older account and checks
 * that the company now belongs to the newer one.
 */
package com.gy.jaltenia.business.mine.accountmerger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.PersonalInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import server.Companies;

/**
 * Job 22: a user verifies their real name with the id card an older account was verified with;
 * the merge dialog offers that account, the user confirms twice, and the server merges it: its
 * company passes to the current account and the old account is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMergerJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void olderAccountIsMergedIn() throws Exception {
        jobs.logIn("13900000022", "secret123", "卫五");
        companies.verified("13900000022", "卫五", "110101198001011111");
        String company = companies.found("13900000022", "旧号商行", "卫五", "91310000222222222X");
        // This account is logged in last and is the one the screens below act for, as the final
        // asserts show.
        jobs.logIn("13800000022", "secret123", "卫五");

        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        JobServer.letRun();
        info.findViewById(R.id.btn_verify).performClick();
        ShadowActivity shadow = shadowOf(info);
        JobServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        // The page's URL identifies the check on the server. Passing it with the older account's
        // id number is what brings up the merge offer.
        companies.passPersonAuth(page.intent.getStringExtra("intent_webview_url"), "卫五", "110101198001011111");
        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);

        AccountMergerDialog[] dialog = new AccountMergerDialog[1];
        // The dialog fragment is added first and its view is created later, so both must exist
        // before a button is looked up.
        JobServer.waitFor(() -> (dialog[0] = (AccountMergerDialog) info.getSupportFragmentManager().findFragmentByTag("TAG")) != null
                && dialog[0].getView() != null);
        assertNotNull(dialog[0]);
        View positive = dialog[0].getView().findViewById(R.id.positive);
        positive.performClick(); // merge
        positive.performClick(); // confirm
        // The merge is done when the older number no longer maps to an account.
        JobServer.waitFor(() -> jobs.accounts.idOf("13900000022") == null);

        assertNull(jobs.accounts.idOf("13900000022"));
        assertEquals(Collections.singletonMap(company, "旧号商行"), companies.companiesOf("13800000022"));
    }
}
