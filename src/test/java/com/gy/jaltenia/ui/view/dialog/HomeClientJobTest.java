/*
 * Runs the main screen's customer questionnaire against a JobServer rule backed by a Companies
 * store, clicking through the dialog's views as a user would. open starts MainActivity with the
 * logged-in UserInfo as its intent extra. questionnaire finds the dialog among the activity's
 * fragments, so a null result means it is closed or was never shown. The first test checks the
 * stored answer fields and that a second MainActivity for the same user shows no dialog. The
 * second test checks that going back and picking another type disables confirm again.
 */
package com.gy.jaltenia.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Companies;

/**
 * Job 19: a new user's main screen asks the customer questionnaire; the user picks "company
 * require", types their name and company and confirms; the server holds the answer, the dialog
 * closes, and the next main screen does not ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeClientJobTest {

    /**
     * Shared with the JobServer rule so the test can read back what the server stored for a given
     * login.
     */
    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void answerIsSentAndNotAskedAgain() throws Exception {
        UserInfo user = jobs.logIn("13800000019", "secret123", "钱九");
        MainActivity main = open(user);
        HomeClientDialogFragment[] dialog = new HomeClientDialogFragment[1];
        // Waits until the dialog is attached and its view inflated; the lambda stores the found
        // fragment in the array so it can be used after the wait.
        JobServer.waitFor(() -> (dialog[0] = questionnaire(main)) != null && dialog[0].getView() != null);
        assertNotNull(dialog[0]);
        View view = dialog[0].getView();

        view.findViewById(R.id.type_company_require).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_input).getVisibility());
        ((EditText) view.findViewById(R.id.et_self_name)).setText("钱九");
        // Confirm stays disabled while only one of the two names is filled and becomes enabled
        // once both are set.
        assertFalse(view.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) view.findViewById(R.id.et_company_name)).setText("九号商行");
        assertTrue(view.findViewById(R.id.btn_confirm).isEnabled());
        view.findViewById(R.id.btn_confirm).performClick();
        JobServer.waitFor(() -> questionnaire(main) == null);

        JSONObject answer = companies.customer("13800000019");
        assertNotNull(answer);
        assertEquals("COMPANY", answer.getString("customerChannel"));
        assertEquals("钱九", answer.getString("tenantName"));
        assertEquals("九号商行", answer.getString("channelName"));
        assertEquals(null, questionnaire(main));

        MainActivity again = open(user);
        // There is nothing to wait for here, since the dialog should not appear, so the loop gives
        // queued work forty turns to run before checking that it is absent.
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        assertEquals(null, questionnaire(again));
    }

    /** Names typed for one type, then back: another type picked asks for names again. */
    @Test
    public void anotherTypeAfterBackNeedsNamesAgain() throws Exception {
        MainActivity main = open(jobs.logIn("13800000119", "secret123", "钱九"));
        HomeClientDialogFragment[] dialog = new HomeClientDialogFragment[1];
        JobServer.waitFor(() -> (dialog[0] = questionnaire(main)) != null && dialog[0].getView() != null);
        View view = dialog[0].getView();

        view.findViewById(R.id.type_company_require).performClick();
        ((EditText) view.findViewById(R.id.et_self_name)).setText("钱九");
        ((EditText) view.findViewById(R.id.et_company_name)).setText("九号商行");
        assertTrue(view.findViewById(R.id.btn_confirm).isEnabled());
        view.findViewById(R.id.back).performClick();
        view.findViewById(R.id.type_customer_require).performClick();
        assertFalse(view.findViewById(R.id.btn_confirm).isEnabled());
    }

    private static MainActivity open(UserInfo user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Returns the first HomeClientDialogFragment held by the support fragment manager, or null if
     * there is none.
     */
    private static HomeClientDialogFragment questionnaire(MainActivity main) {
        return (HomeClientDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeClientDialogFragment).findFirst().orElse(null);
    }
}
