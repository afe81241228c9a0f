/*
 * Robolectric tests that drive the contract detail screen against the test server run by the
 * ContractJobs rule. Each test logs a user in and creates a contract on that server. It then
 * builds an activity from an intent and polls its decor view until the contract's subject is
 * shown. The first test reaches the detail through the home screen's row and checks that the
 * started intent carries the id the server returned. The other two open the detail directly with
 * that id as INTENT_EXTRA, after shaping the contract data it will load.
 */
package com.gy.jaltenia.business.contract.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.fragment.ContractJobs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Contracts;

/** Job 25: the sent contract, clicked on the home screen, opens in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailJobTest {

    /**
     * Shared by all three tests; logIn and send act on the server this rule runs, so each test
     * calls them before building any activity.
     */
    @Rule
    public final ContractJobs jobs = new ContractJobs();

    @Test
    public void homeRowOpensContractDetail() throws Exception {
        UserInfo user = jobs.logIn("13800000025", "secret123", "王五");
        String id = jobs.send("租赁合同");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View[] row = new View[1];
        // The lookup happens inside the lambda and is stored in the one-slot array, because a
        // lambda cannot assign a local variable; waitFor keeps polling until the subject text has
        // been rendered.
        ContractJobs.waitFor(() -> (row[0] = ContractJobs.findText(main.getWindow().getDecorView(), "租赁合同")) != null);
        assertNotNull(row[0]);

        // The row's container holds the title; a click on it opens the detail.
        View container = row[0];
        // The found view is the title text itself, so the loop climbs parents until it reaches the
        // first ancestor with a click listener, the row container.
        while (!container.hasOnClickListeners()) {
            container = (View) container.getParent();
        }
        container.performClick();
        // The shadow records the activity the click asked to start without launching it, so the
        // intent can be checked here and then built by hand below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContractDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("INTENT_EXTRA"));
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, next).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(detail.getWindow().getDecorView(), "租赁合同") != null);

        assertNotNull(ContractJobs.findText(detail.getWindow().getDecorView(), "租赁合同"));
    }

    /** A contract whose end time has passed is tagged as terminated instead of with its status. */
    @Test
    public void contractPastItsEndTimeIsTaggedTerminated() throws Exception {
        jobs.logIn("13800000026", "secret123", "赵六");
        // The static send takes the raw contract JSON, which lets the test set an endTime already
        // in the past; the detail should then show the termination string in tag_status instead of
        // a status.
        String id = ContractJobs.send(new JSONObject().put("subject", "到期合同").put("endTime", "2020-01-01 00:00:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("INTENT_EXTRA", id);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, intent).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(detail.getWindow().getDecorView(), "到期合同") != null);

        TextView tag = detail.findViewById(R.id.tag_status);
        assertEquals(detail.getString(R.string.termination), tag.getText().toString());
    }

    /** A voided document and an attachment are listed under their own group titles. */
    @Test
    public void voidedDocumentAndAttachmentHaveTheirOwnGroups() throws Exception {
        jobs.logIn("13800000027", "secret123", "孙七");
        String id = jobs.send("作废合同");
        // The document list is edited through the server part's params for this id before the
        // detail is built, so the detail loads the changed list: the first document becomes
        // INVALID, and a copy made by reparsing its text into a new JSONObject is appended as an
        // UPLOAD attachment.
        JSONArray documents = jobs.server.part(Contracts.class).params(id).getJSONArray("documents");
        documents.getJSONObject(0).put("documentType", "INVALID");
        documents.put(new JSONObject(documents.getJSONObject(0).toString()).put("documentType", "UPLOAD").put("isAttachmentDoc", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("INTENT_EXTRA", id);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, intent).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(detail.getWindow().getDecorView(), "作废合同") != null);

        View screen = detail.getWindow().getDecorView();
        assertNotNull(ContractJobs.findText(screen, detail.getString(R.string.contract_detail_contract_invalid_file)));
        assertNotNull(ContractJobs.findText(screen, detail.getString(R.string.contract_detail_contract_attach_file)));
        // The only ordinary document was turned INVALID, so no group under the plain contract-file
        // title may appear.
        assertNull(ContractJobs.findText(screen, detail.getString(R.string.contract_detail_contract_file)));
    }
}
