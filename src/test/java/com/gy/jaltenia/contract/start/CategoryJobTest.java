package com.gy.jaltenia.contract.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.ui.view.edittext.CustomerEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Categories;
import server.Companies;
import server.Contracts;
import server.Seals;

/**
 * Job 36a: in a company, the contract starts in the admin's primary category and the user picks (or
 * searches for) another one; in a seal category it is a request to use a physical seal (job 39).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    private final Companies companies = new Companies();
    private final Categories categories = new Categories();
    private final Seals seals = new Seals();
    @Rule
    public final JobServer jobs = new JobServer(companies, new Contracts(), categories, seals);

    @Test
    public void pickCategory() throws Exception {
        ContractStartActivity start = startInCompany();
        TextView category = start.findViewById(R.id.category);
        category.performClick();
        Intent pick = JobServer.nextStarted(start);
        assertEquals(CategoryListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, pick.getIntExtra("INTENT_EXTRA_INDEX", -1));
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, pick).setup().get();
        JobServer.waitFor(() -> JobServer.findText(list.getWindow().getDecorView(), "劳务合同") != null);
        View row = JobServer.findText(list.getWindow().getDecorView(), "劳务合同");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        JobServer.waitFor(list::isFinishing);
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        JobServer.waitFor(() -> false);
        assertEquals("劳务合同", category.getText().toString());

        // The draft is now the chosen category's (category/convert): the list opens on it.
        category.performClick();
        assertEquals(1, JobServer.nextStarted(start).getIntExtra("INTENT_EXTRA_INDEX", -1));
    }

    /** The category list's search finds a category by part of its name; the one tapped is the list's answer. */
    @Test
    public void searchCategory() throws Exception {
        ContractStartActivity start = startInCompany();
        start.findViewById(R.id.category).performClick();
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, JobServer.nextStarted(start)).setup().get();
        list.findViewById(R.id.search_ll).performClick();
        Intent find = JobServer.nextStarted(list);
        CategorySearchListActivity search = Robolectric.buildActivity(CategorySearchListActivity.class, find).setup().visible().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("劳务");
        JobServer.waitFor(() -> false);
        View found = JobServer.findText(search.getWindow().getDecorView(), "劳务合同");
        assertNull(JobServer.findText(search.getWindow().getDecorView(), "采购合同"));
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        JobServer.waitFor(search::isFinishing);
        shadowOf(list).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(list.isFinishing());
        assertEquals("劳务合同", ((Category) shadowOf(list).getResultIntent().getSerializableExtra("INTENT_EXTRA")).getName());
    }

    /**
     * Job 39 from the start screen: in the company's seal category the user names the use, picks
     * one of the company's physical seals and applies; the server holds the request with that seal.
     */
    @Test
    public void applyForPhysicalSeal() throws Exception {
        jobs.logIn("13800000361", "secret123", "周一");
        String company = companies.found("13800000361", "星河科技", "周一", "91310000555555555X");
        SealJobs.activate(company);
        categories.category(company, "用印申请", "SEAL", true);
        String sealId = seals.addPhysicalSeal(company, "公章", "C4:7F:51:00:00:01", "VERSION_ONE", "13800000361");
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        JobServer.waitFor(() -> start.findViewById(R.id.category) != null && "用印申请".contentEquals(((TextView) start.findViewById(R.id.category)).getText()));
        ((CustomerEditText) start.findViewById(R.id.contract_name)).setText("采购合同用印");

        start.findViewById(R.id.seal_holder).performClick();
        Intent pick = JobServer.nextStarted(start);
        ContractStartSelectSealActivity choose = Robolectric.buildActivity(ContractStartSelectSealActivity.class, pick).setup().visible().get();
        View row = JobServer.findText(choose.getWindow().getDecorView(), "公章");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        choose.getCommonHeader().getTvRight().performClick();
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        start.findViewById(R.id.complete).performClick();

        JobServer.waitFor(() -> !seals.usages(company).isEmpty());
        assertEquals(1, seals.usages(company).size());
        assertEquals("采购合同用印", seals.usages(company).get(0).subject);
        assertEquals(sealId, seals.usages(company).get(0).sealId);
    }

    /** A user in a company whose admin set two categories, on the start screen in the primary one. */
    private ContractStartActivity startInCompany() throws Exception {
        jobs.logIn("13800000360", "secret123", "孙七");
        String company = companies.found("13800000360", "星河科技", "孙七", "91310000555555555X");
        SealJobs.activate(company);
        // As the company admin sets them up in the web console.
        categories.category(company, "采购合同", "CONTRACT", true);
        categories.category(company, "劳务合同", "CONTRACT", false);

        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        JobServer.waitFor(() -> start.findViewById(R.id.category) != null && "采购合同".contentEquals(((TextView) start.findViewById(R.id.category)).getText()));
        assertEquals("采购合同", ((TextView) start.findViewById(R.id.category)).getText().toString());
        return start;
    }
}
