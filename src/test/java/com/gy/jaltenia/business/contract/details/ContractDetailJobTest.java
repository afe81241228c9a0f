package com.gy.jaltenia.business.contract.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.fragment.ContractJobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 25: the sent contract, clicked on the home screen, opens in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailJobTest {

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
        ContractJobs.waitFor(() -> (row[0] = ContractJobs.findText(main.getWindow().getDecorView(), "租赁合同")) != null);
        assertNotNull(row[0]);

        // The row's container holds the title; a click on it opens the detail.
        View container = row[0];
        while (!container.hasOnClickListeners()) {
            container = (View) container.getParent();
        }
        container.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContractDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("INTENT_EXTRA"));
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, next).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(detail.getWindow().getDecorView(), "租赁合同") != null);

        assertNotNull(ContractJobs.findText(detail.getWindow().getDecorView(), "租赁合同"));
    }
}
