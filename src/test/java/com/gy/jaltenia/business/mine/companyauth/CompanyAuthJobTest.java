package com.gy.jaltenia.business.mine.companyauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.MyCompanyActivity;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.Companies;

/**
 * Job 21: on "my companies" a user without real name asks to verify a new company; the app first
 * takes them through personal verification, then opens the company verification page; once that
 * page passes, the list shows the new company.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAuthJobTest {

    private final Companies companies = new Companies();
    private JobServer jobs;

    @Before
    public void start() throws Exception {
        jobs = new JobServer(companies);
    }

    @After
    public void stop() {
        jobs.stop();
    }

    @Test
    public void verifiedCompanyIsListed() throws Exception {
        jobs.logIn("13800000021", "secret123", "朱七");
        ActivityController<MyCompanyActivity> controller = Robolectric.buildActivity(MyCompanyActivity.class).setup();
        MyCompanyActivity mine = controller.get();
        RecyclerView list = mine.findViewById(R.id.recycleview);
        JobServer.letRun();
        assertEquals(0, list.getAdapter().getItemCount());

        mine.findViewById(R.id.tv_auth_new_company).performClick();
        Dialog needRealName = ShadowDialog.getLatestDialog();
        needRealName.findViewById(R.id.ok).performClick();
        ShadowActivity shadow = shadowOf(mine);
        JobServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(4097, page.requestCode);
        companies.passPersonAuth(page.intent.getStringExtra("intent_webview_url"), "朱七", "110101199202022222");
        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);

        JobServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        page = shadow.getNextStartedActivityForResult();
        assertEquals(AuthLiveActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(0x1003, page.requestCode);
        String company = companies.passCompanyAuth(page.intent.getStringExtra("intent_webview_url"), "七号建材有限公司", "朱七", "91310000777777777X");
        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);
        controller.pause().resume();

        JobServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonMap(company, "七号建材有限公司"), companies.companiesOf("13800000021"));
    }
}
