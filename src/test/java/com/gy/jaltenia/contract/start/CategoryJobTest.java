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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Categories;
import server.Companies;
import server.Contracts;

/** Job 36a: in a company, the contract starts in the admin's primary category and the user picks (or searches for) another one. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    private final Companies companies = new Companies();
    private final Categories categories = new Categories();
    @Rule
    public final JobServer jobs = new JobServer(companies, new Contracts(), categories);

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
