/*
 * Tests company membership flows against a JobServer rule serving Companies, Messages and Seals
 * fakes. The acting user is switched by writing the token preference and the saved user session,
 * and each screen is built from an intent the test fills. One test follows a join request from
 * EmployeeInviteReceiveActivity to the admin's review screen. Another sends a phone invitation
 * from the invite screen's second page and accepts it in MessageCenterActivity. The third checks
 * order and search in EmployeeActivity. Membership is read from the fake as a map from phone to
 * Boolean.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Companies;
import server.Messages;
import server.Seals;

/**
 * Job 47: a user opens a company's invitation (as its QR code opens it) and asks to join with a
 * reason; the company's admin opens the invitation screen, goes to the join requests and passes
 * the request; the server then holds the user as a member.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeInviteJobTest {

    /**
     * Kept as fields so the tests can seed and read the same fakes the rule serves.
     */
    private final Companies companies = new Companies();
    private final Messages messages = new Messages();
    @Rule
    public final JobServer jobs = new JobServer(companies, messages, new Seals());

    @Test
    public void joinRequestIsPassed() throws Exception {
        // The admin's UserInfo is kept so their session can be restored after the second logIn
        // makes the other user the current one.
        UserInfo admin = jobs.logIn("13800000047", "secret123", "杨一");
        // Returns the company id used in every intent and membership check below.
        String company = companies.found("13800000047", "四七贸易有限公司", "杨一", "91310000474747474X");
        jobs.logIn("13900000047", "secret123", "韩四");

        Intent invitation = new Intent(RuntimeEnvironment.getApplication(), EmployeeInviteReceiveActivity.class);
        invitation.putExtra(EmployeeInviteReceiveActivity.INTENT_EXTRA_COMPANY_ID, company);
        EmployeeInviteReceiveActivity receive = Robolectric.buildActivity(EmployeeInviteReceiveActivity.class, invitation).setup().get();
        TextView companyName = receive.findViewById(R.id.invite_company);
        // The company name loads from the server; asking before it shows would act on an empty
        // screen.
        JobServer.waitFor(() -> "四七贸易有限公司".contentEquals(companyName.getText()));
        ((EditText) receive.findViewById(R.id.invite_reason)).setText("财务部新同事");
        receive.findViewById(R.id.invite_confirm).performClick();
        // The dialog added under the activity's own tag shows the request reached its end.
        JobServer.waitFor(() -> receive.getSupportFragmentManager().findFragmentByTag("EmployeeInviteReceiveActivity") instanceof ThemeDialogFragment);

        // The admin's session, as their login keeps it.
        PrefUtils.putString(MyApp.getAppContext(), "TOKEN", admin.getToken());
        UserSession.saveUserInfo(admin);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeInviteActivity.class);
        intent.putExtra(EmployeeInviteActivity.INTENT_EXTRA_COMPANY_ID, company);
        intent.putExtra(EmployeeInviteActivity.INTENT_EXTRA_COMPANY_NAME, "四七贸易有限公司");
        intent.putExtra(EmployeeInviteActivity.INTENT_EXTRA_IS_ADMIN, true);
        EmployeeInviteActivity invite = Robolectric.buildActivity(EmployeeInviteActivity.class, intent).setup().get();
        View waiting = invite.findViewById(R.id.new_employee_invite);
        // The marker for a waiting request becomes visible once the pending request has loaded.
        JobServer.waitFor(() -> waiting.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        invite.findViewById(R.id.function_employee_invite).performClick();
        Intent next = JobServer.nextStarted(invite);
        assertEquals(EmployeeInviteReviewActivity.class.getName(), next.getComponent().getClassName());

        EmployeeInviteReviewActivity review = Robolectric.buildActivity(EmployeeInviteReviewActivity.class, next).setup().get();
        RecyclerView requests = review.findViewById(R.id.content_invite);
        JobServer.waitFor(() -> requests.getChildCount() > 0);
        assertTrue(JobServer.findText(requests, review.getString(R.string.apply_reason) + "财务部新同事") != null);
        // Not yet a member before the admin passes the request.
        assertFalse(companies.members(company).containsKey("13900000047"));
        requests.getChildAt(0).findViewById(R.id.confirm_invite).performClick();
        JobServer.waitFor(() -> companies.members(company).containsKey("13900000047"));

        // The passed member is stored with FALSE, as is the invited user in the next test.
        assertEquals(Boolean.FALSE, companies.members(company).get("13900000047"));
    }

    /**
     * The other way in: the admin invites a registered user by phone; the invitation is the
     * user's to pass (in the message centre), not the admin's.
     */
    @Test
    public void invitedUserAgreesInMessages() throws Exception {
        UserInfo invited = jobs.logIn("13900000147", "secret123", "许六");
        jobs.logIn("13800000147", "secret123", "吕五");
        String company = companies.found("13800000147", "一四七咨询有限公司", "吕五", "91310000147147147X");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeInviteActivity.class);
        intent.putExtra(EmployeeInviteActivity.INTENT_EXTRA_COMPANY_ID, company);
        intent.putExtra(EmployeeInviteActivity.INTENT_EXTRA_COMPANY_NAME, "一四七咨询有限公司");
        intent.putExtra(EmployeeInviteActivity.INTENT_EXTRA_IS_ADMIN, true);
        EmployeeInviteActivity invite = Robolectric.buildActivity(EmployeeInviteActivity.class, intent).setup().get();
        ((android.support.v4.view.ViewPager) invite.findViewById(R.id.content_invite)).setCurrentItem(1);
        JobServer.letRun();
        EditText inviteeName = invite.findViewById(R.id.name_contact_invite);
        inviteeName.setText("许六");
        ((AccountLayout) invite.findViewById(R.id.mobile_contact_invite)).getEdittextView().setText("13900000147");
        invite.findViewById(R.id.save_contact_invite).performClick();
        // The form is cleared once the server took the invitation.
        JobServer.waitFor(() -> inviteeName.getText().length() == 0);

        // Switches to the invited user, so the message centre loads that user's invitation.
        PrefUtils.putString(MyApp.getAppContext(), "TOKEN", invited.getToken());
        UserSession.saveUserInfo(invited);
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View[] agree = new View[1];
        // The array lets the lambda keep the found view; it polls until the agree button exists
        // and is shown.
        JobServer.waitFor(() -> (agree[0] = center.getWindow().getDecorView().findViewById(R.id.tv_agree)) != null
                && agree[0].isShown());
        assertFalse(companies.members(company).containsKey("13900000147"));
        agree[0].performClick();
        JobServer.waitFor(() -> companies.members(company).containsKey("13900000147"));
        assertEquals(Boolean.FALSE, companies.members(company).get("13900000147"));
    }

    /**
     * The company's employee list is grouped by letter: 韩四 (H) before 杨一 (Y), whom the server
     * lists first, and a member without a name last; a search passes over that member.
     */
    @Test
    public void employeesAreListedByLetter() throws Exception {
        // The member with an empty name.
        jobs.logIn("13700000047", "secret123", "");
        jobs.logIn("13900000047", "secret123", "韩四");
        jobs.logIn("13800000047", "secret123", "杨一");
        String company = companies.found("13800000047", "四七贸易有限公司", "杨一", "91310000474747474X");
        companies.join(company, "13900000047");
        companies.join(company, "13700000047");
        // EmployeeActivity reads the current company from preferences.
        PrefUtils.setCompanyId(RuntimeEnvironment.getApplication(), company);

        EmployeeActivity employees = Robolectric.buildActivity(EmployeeActivity.class).setup().get();
        // Three members: the founder and the two who joined; displayedEmployees is read straight
        // from the activity.
        JobServer.waitFor(() -> employees.displayedEmployees.size() == 3);
        assertEquals("韩四", employees.displayedEmployees.get(0).getName());
        assertEquals("", employees.displayedEmployees.get(2).getName());
        employees.findViewById(R.id.ll_search).performClick();
        ((EditText) employees.findViewById(R.id.et_search)).setText("韩");
        // Setting the search text alone updates the search adapter, with no wait: one member
        // matches the typed character.
        assertEquals(1, employees.searchAdapter.getItemCount());
    }
}
