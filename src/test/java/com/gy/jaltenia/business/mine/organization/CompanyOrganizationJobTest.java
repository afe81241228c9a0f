/*
 * Drives the company organisation screen end to end under Robolectric, with the JobServer rule and
 * the test sharing one Companies server state. Each test logs accounts in, founds or joins a
 * company on that server, and launches the activity with the company id and admin flag as intent
 * extras. It then polls the view tree until server data is drawn. The first test follows a member
 * row into the detail screen and dismisses the member, checking the UI and the server's membership
 * map. The others cover a member with an empty name and a launch without a company id.
 */
package com.gy.jaltenia.business.mine.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Companies;

/**
 * Job 46: a company admin opens the organisation, sees a member, opens the member's detail and
 * dismisses them; the server no longer holds them as a member.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyOrganizationJobTest {

    /**
     * This instance goes to the rule below and is also queried by the assertions, so setup calls
     * and checks see the same server state.
     */
    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void adminDismissesMember() throws Exception {
        jobs.logIn("13900000046", "secret123", "沈二");
        jobs.logIn("13800000046", "secret123", "蒋一");
        String company = companies.found("13800000046", "四六科技有限公司", "蒋一", "91310000464646464X");
        // Joining puts the second account into members(company), which the pre-dismissal assertion
        // relies on.
        companies.join(company, "13900000046");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyOrganizationActivity.class);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", company);
        intent.putExtra("INTENT_EXTRA_IS_ADMIN", true);
        CompanyOrganizationActivity organization = Robolectric.buildActivity(CompanyOrganizationActivity.class, intent).setup().get();
        View decor = organization.getWindow().getDecorView();
        // The member list loads asynchronously, so the test polls until the name is drawn before
        // looking up its row.
        JobServer.waitFor(() -> JobServer.findText(decor, "沈二") != null);
        View row = JobServer.findText(decor, "沈二");
        assertNotNull(row);
        // findText returns the text view itself; climbing parents up to the first view with a
        // click listener reaches the clickable row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The click only records the started intent; the detail activity is built from it by hand
        // below.
        Intent next = JobServer.nextStarted(organization);
        assertEquals(EmployeeDetailActivity.class.getName(), next.getComponent().getClassName());

        EmployeeDetailActivity detail = Robolectric.buildActivity(EmployeeDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.name_employee_edit);
        // Waiting for the loaded name makes sure member data has arrived before the dismiss
        // button's visibility is checked.
        JobServer.waitFor(() -> "沈二".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.desert_job).getVisibility());
        detail.findViewById(R.id.desert_job).performClick();
        // Pending work from the click runs first so the confirmation dialog is attached; the loop
        // keeps the last ThemeDialogFragment it finds.
        JobServer.letRun();
        ThemeDialogFragment confirm = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeDialogFragment) {
                confirm = (ThemeDialogFragment) fragment;
            }
        }
        // This is checked just before confirming, so the later absence can only come from the
        // confirm click.
        assertTrue(companies.members(company).containsKey("13900000046"));
        confirm.getView().findViewById(R.id.tv_bottom_positive).performClick();
        // The detail screen finishes after the dismiss call returns, so waiting on isFinishing
        // orders the membership check after the server change.
        JobServer.waitFor(detail::isFinishing);

        assertTrue(detail.isFinishing());
        assertFalse(companies.members(company).containsKey("13900000046"));
    }

    @Test
    public void memberWithoutNameStillListsTheOthers() throws Exception {
        // The member logs in with an empty display name; the test passes only if the founder's
        // name is still listed. No admin extra is passed here.
        jobs.logIn("13900000047", "secret123", "");
        jobs.logIn("13800000047", "secret123", "蒋一");
        String company = companies.found("13800000047", "四七科技有限公司", "蒋一", "91310000474747474X");
        companies.join(company, "13900000047");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyOrganizationActivity.class)
                .putExtra("INTENT_EXTRA_COMPANY_ID", company);
        View decor = Robolectric.buildActivity(CompanyOrganizationActivity.class, intent).setup().get().getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(decor, "蒋一") != null);
        assertNotNull(JobServer.findText(decor, "蒋一"));
    }

    @Test
    public void withoutCompanyIdTheScreenCloses() {
        // With no extras at all, setup runs creation and the activity must already be finishing.
        CompanyOrganizationActivity organization = Robolectric.buildActivity(CompanyOrganizationActivity.class).setup().get();

        assertTrue(organization.isFinishing());
    }
}
