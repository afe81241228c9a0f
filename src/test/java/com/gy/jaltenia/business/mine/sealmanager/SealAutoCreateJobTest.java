/*
 * Creates a company seal from a style through a chain of screens: style selection, specification,
 * and permissions. Each screen starts the next one for result, and the test builds each activity
 * from the captured intent before driving it. After the last screen submits, the results are
 * returned in reverse order, back to the seal list. The list's counter and the server's Seal are
 * then checked for the name, the style texts and the users.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.ui.view.edittext.CustomerEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import server.Seals;

/**
 * Job 42: a company's admin makes a seal from a style: picks the style, writes the text under the
 * company name, names the seal (the admin is its user from the start) and submits; the company's
 * seal list then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SealAutoCreateJobTest {

    /**
     * A fresh rule per test method, so the company has no seals when the test starts.
     */
    @Rule
    public final SealJobs jobs = new SealJobs();

    @Test
    public void sealMadeFromStyleIsListed() throws Exception {
        jobs.logIn("13800000043", "secret123", "郑二");
        // One account founds the company, so it is the admin and the only possible user.
        String company = jobs.company("13800000043", "丙丁贸易有限公司");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanySealActivity.class)
                .putExtra("INTENT_EXTRA_COMPANY_ID", company).putExtra("INTENT_EXTRA_IS_ADMIN", true);
        CompanySealActivity seals = Robolectric.buildActivity(CompanySealActivity.class, intent).setup().visible().get();
        seals.findViewById(R.id.btn_upload_seal).performClick();
        // Item 2 of the upload chooser starts style selection rather than an album or camera.
        SealJobs.choose(seals, "itemChooseListView", 2);
        ShadowActivity.IntentForResult styles = shadowOf(seals).getNextStartedActivityForResult();

        SelectSealStyleActivity style = Robolectric.buildActivity(SelectSealStyleActivity.class, styles.intent).setup().get();
        // The default style is accepted as is; next starts the specification screen for result.
        style.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult specs = shadowOf(style).getNextStartedActivityForResult();
        SetSealSpecificationActivity spec = Robolectric.buildActivity(SetSealSpecificationActivity.class, specs.intent).setup().get();
        ((EditText) spec.findViewById(R.id.et_input_second)).setText("合同专用章");
        // Next carries the footer text on to the permissions screen, started for result.
        spec.findViewById(R.id.btn_next).performClick();
        ShadowActivity.IntentForResult permissions = shadowOf(spec).getNextStartedActivityForResult();

        SealPermissionsSetActivity users = Robolectric.buildActivity(SealPermissionsSetActivity.class, permissions.intent).setup().get();
        TextView userNames = users.findViewById(R.id.seal_users);
        // The permissions screen prefills users with the admin's name; waiting ensures the load is
        // done before the seal is named.
        SealJobs.waitFor(() -> "郑二".contentEquals(userNames.getText()));
        ((CustomerEditText) users.findViewById(R.id.et_seal_name)).getEditText().setText("合同章");
        users.findViewById(R.id.btn_next).performClick();
        // Submitting saves on the server, then finishes the screen.
        SealJobs.waitFor(users::isFinishing);
        // Results unwind from the newest screen to the oldest, so the seal list gets the final one
        // and reloads.
        SealJobs.returnResult(spec, permissions, users);
        SealJobs.returnResult(style, specs, spec);
        SealJobs.returnResult(seals, styles, style);

        // "/1" shows the list now holds the single new seal.
        SealJobs.waitFor(() -> "/1".contentEquals(((TextView) seals.findViewById(R.id.tv_total)).getText()));
        assertEquals("/1", ((TextView) seals.findViewById(R.id.tv_total)).getText().toString());
        Seals.Seal seal = jobs.seals.companySeals(company).get(0);
        assertEquals("合同章", seal.name);
        // The style's content is the company name; its foot is the text typed on the specification
        // screen.
        assertEquals("丙丁贸易有限公司", seal.style.get("content"));
        assertEquals("合同专用章", seal.style.get("foot"));
        assertEquals(Arrays.asList("13800000043"), seal.users);
    }
}
