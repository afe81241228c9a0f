/*
 * Drives the signatory page as the start screen opens it. A badly formed contact and a contact
 * already listed each keep the page open with no result. A mobile number comes back as a new row
 * in the start screen's signatory list. The SigningJobs rule logs a user in before any screen is
 * built. Each step then builds the next activity from the intent the one before started, and hands
 * results back with receiveResult.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.SigningJobs;
import com.gy.jaltenia.contract.start.ContractStartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 36d: on the start screen the sender adds a personal signatory; the server refuses a contact
 * that is no mobile number or e-mail address, and the signatory it accepts is listed on the start
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatoryAddJobTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule and
     * logs in through it.
     */
    @Rule
    public final SigningJobs jobs = new SigningJobs();

    @Test
    public void addPersonalSignatory() throws Exception {
        jobs.logIn("13800000364", "secret123", "郑十");
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        // Waits until the start screen shows the sender's name, so the user has loaded before the
        // add row is tapped.
        SigningJobs.waitFor(() -> SigningJobs.findText(start.getWindow().getDecorView(), "郑十") != null);
        start.findViewById(R.id.signatory_holder).findViewById(R.id.add_person_signatory_holder).performClick();
        // nextStarted gives the intent the start screen launched, and the next line checks that it
        // targets the signatory page.
        Intent add = SigningJobs.nextStarted(start);
        assertEquals(SignatoryAddActivity.class.getName(), add.getComponent().getClassName());

        SignatoryAddActivity signatory = Robolectric.buildActivity(SignatoryAddActivity.class, add).setup().get();
        ((EditText) signatory.findViewById(R.id.name_edit_signatory)).setText("王小二");
        ((EditText) signatory.findViewById(R.id.account)).setText("wangxiaoer@example");
        // header_right_text is the page's confirm action. The contact typed above is expected to
        // be refused.
        signatory.findViewById(R.id.header_right_text).performClick();
        // The check below relies on waitFor returning without failing when the page never
        // finishes.
        SigningJobs.waitFor(signatory::isFinishing);
        assertEquals(false, signatory.isFinishing());
        assertNull(shadowOf(signatory).getResultIntent());

        ((EditText) signatory.findViewById(R.id.account)).setText("13900000001");
        // With a mobile number as the contact, the page is expected to finish with RESULT_OK.
        signatory.findViewById(R.id.header_right_text).performClick();
        SigningJobs.waitFor(signatory::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signatory).getResultCode());
        // The two activities are built separately, so the page's result intent is handed to the
        // start screen by hand, under the same request intent that started it.
        shadowOf(start).receiveResult(add, Activity.RESULT_OK, shadowOf(signatory).getResultIntent());
        // The list of signatories, scrolled to the one added after the sender.
        RecyclerView signatories = start.findViewById(R.id.content_signatory);
        // Two rows are expected, the sender's and the one just added.
        SigningJobs.waitFor(() -> signatories.getAdapter().getItemCount() == 2);
        // Scrolling to position 1 makes the RecyclerView bind the second row, so its name can be
        // found in the view tree.
        signatories.scrollToPosition(1);
        SigningJobs.waitFor(() -> SigningJobs.findText(start.getWindow().getDecorView(), "王小二") != null);
        assertNotNull(SigningJobs.findText(start.getWindow().getDecorView(), "王小二"));
    }

    /** A contact already in the list is not returned: the page stays open to change it. */
    @Test
    public void contactAlreadyInTheListStaysOnThePage() throws Exception {
        jobs.logIn("13800000365", "secret123", "郑十");
        // The page is opened directly, not from the start screen. It gets a receiver type of 100
        // and the list of contacts already present, and that list's only entry is the number typed
        // below.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), SignatoryAddActivity.class).putExtra("receiverType", 100)
                .putStringArrayListExtra("INTENT_EXTRA_NAME", new ArrayList<>(Arrays.asList("13900000001")));
        SignatoryAddActivity signatory = Robolectric.buildActivity(SignatoryAddActivity.class, add).setup().get();
        ((EditText) signatory.findViewById(R.id.name_edit_signatory)).setText("王小二");
        ((EditText) signatory.findViewById(R.id.account)).setText("13900000001");
        signatory.findViewById(R.id.header_right_text).performClick();
        // As above, waitFor has to come back with the page still open. An open page with no result
        // intent shows the duplicate was not returned.
        SigningJobs.waitFor(signatory::isFinishing);
        assertEquals(false, signatory.isFinishing());
        assertNull(shadowOf(signatory).getResultIntent());
    }
}
