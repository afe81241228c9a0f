/*
 * Checks the physical-seal list and the seal help pages with SealJobs, which holds the company and
 * seal stores. Two users log in, one creates a company and the other joins it. Three seals are
 * added: two kept by the creator and one by the member. The list is opened for the company with
 * one seal already picked. It must show only the creator's seals, and picking another and pressing
 * the header's right text must return that seal as the result. The help screen's second topic then
 * starts its detail page with the number 2.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.dal.jsonbean.PhysicalSealWithDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 39a: the physical seals I am responsible for in a company are listed (not a colleague's),
 * the one picked comes back to the seal-use screen; the help menu opens its guide pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SealListJobTest {

    @Rule
    public final SealJobs jobs = new SealJobs();

    @Test
    public void mySealsAreListedAndPicked() throws Exception {
        jobs.logIn("13800000037", "secret123", "褚五");
        // The list below shows the seals kept by this account, which is the one logged in last.
        jobs.logIn("13800000036", "secret123", "卫六");
        String company = jobs.company("13800000036", "庚辛物流有限公司");
        jobs.companies.join(company, "13800000037");
        // addPhysicalSeal takes the company, name, Bluetooth address, version and keeper account,
        // and returns the new seal's id.
        String contractSeal = jobs.seals.addPhysicalSeal(company, "合同章", "C4:7F:51:00:00:02", "VERSION_ONE", "13800000036");
        String officialSeal = jobs.seals.addPhysicalSeal(company, "公章", "C4:7F:51:00:00:03", "VERSION_TWO", "13800000036");
        // This seal is kept by the member, so it must not be listed.
        jobs.seals.addPhysicalSeal(company, "财务章", "C4:7F:51:00:00:04", "VERSION_ONE", "13800000037");

        // As the approval dialog opens it: the company, the seal picked so far.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealListActivity.class)
                .putExtra("INTENT_EXTRA", officialSeal).putExtra("id", company);
        // "INTENT_EXTRA" carries the seal picked so far and "id" carries the company.
        SealListActivity list = Robolectric.buildActivity(SealListActivity.class, intent).setup().visible().get();
        View screen = list.getWindow().getDecorView();
        // The seals load in the background, so the test waits until the first one is shown.
        SealJobs.waitFor(() -> SealJobs.findText(screen, "公章") != null);
        // The list is laid out before the other rows are searched for.
        SealJobs.layOut(list.findViewById(R.id.recyclerview));
        assertNotNull(SealJobs.findText(screen, "合同章"));
        assertNull(SealJobs.findText(screen, "财务章"));

        ((View) SealJobs.findText(screen, "合同章").getParent()).performClick();
        // The header's right text confirms the choice and sets the result, with the seal as a
        // serializable PhysicalSealWithDevice.
        list.getCommonHeader().getTvRight().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        PhysicalSealWithDevice picked = (PhysicalSealWithDevice) shadowOf(list).getResultIntent().getSerializableExtra("INTENT_EXTRA");
        // The result is the seal tapped, not the one picked before, so the selection moved.
        assertEquals(contractSeal, picked.getId());
        assertEquals("C4:7F:51:00:00:02", picked.getDevice().getBluetoothNo());

        // Help: the second topic opens its guide page.
        SealHelpActivity help = Robolectric.buildActivity(SealHelpActivity.class).setup().get();
        help.findViewById(R.id.tv_item_2).performClick();
        Intent guide = shadowOf(help).getNextStartedActivity();
        // The topic's number travels as an int extra; the default of 0 would mean it was missing.
        assertEquals(2, guide.getIntExtra("INTENT_EXTRA", 0));
        SealHelpDetailActivity page = Robolectric.buildActivity(SealHelpDetailActivity.class, guide).setup().get();
        // The detail page built from that intent shows topic 2's image view.
        assertNotNull(page.findViewById(R.id.simpledrawee_view2));
    }
}
