/*
 * Drives the my-companies screens against the test server. One test logs in and seeds the server
 * with a company the user belongs to and one they do not. It then walks the list, the info screen
 * and the exit form, checking the server's state after each step. The other test stops the server
 * and checks that a failed quit reaches the error consumer. Both share the Companies store with
 * the JobServer rule, so what the screens send is read back from it directly.
 */
package com.gy.jaltenia.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.company.CompanyInfoActivity;
import com.gy.jaltenia.company.ExitCompanyPresenter;
import com.gy.jaltenia.ui.activity.ExitCompanyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Companies;

/**
 * The my-companies job (45): a logged-in user opens "my companies", sees the company the server
 * holds them as a member of, and taps it; the company's info screen activates it and shows its
 * details; there the user leaves the company, with a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyJobTest {

    /**
     * A new store for each test instance. The rule is built on it, so the seeding calls below and
     * the app's requests see the same data.
     */
    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void companyIsListedShownAndLeft() throws Exception {
        jobs.logIn("13800000003", "secret123", "王五");
        String id = companies.found("13900000003", "甲乙科技有限公司", "王五", "91310000123456789X");
        companies.join(id, "13800000003");
        // A company the user is not a member of, so the test can show that the list leaves it out.
        companies.found("13900000009", "别人的公司", "赵六", "91310000987654321X");

        MyCompanyActivity screen = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        JobServer.waitFor(() -> find(decor, "甲乙科技有限公司") != null);
        View item = find(decor, "甲乙科技有限公司");
        assertNotNull(item);
        assertNull(find(decor, "别人的公司"));

        // The matched text view carries no click listener itself; climbing through its parents
        // reaches the row that does.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), next.getComponent().getClassName());

        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, next).setup().get();
        TextView legalPerson = info.findViewById(R.id.legalperson);
        // The info screen fills its fields after a server reply, so the test waits for text before
        // reading it.
        JobServer.waitFor(() -> legalPerson.getText().length() > 0);
        assertEquals("王五", legalPerson.getText().toString());
        assertEquals("91310000123456789X", ((TextView) info.findViewById(R.id.register_no)).getText().toString());
        // Opening the info screen is what makes this company the active one on the server.
        assertEquals(id, companies.activeCompany("13800000003"));

        info.findViewById(R.id.btn_second).performClick();
        Intent exit = shadowOf(info).getNextStartedActivity();
        assertEquals(ExitCompanyActivity.class.getName(), exit.getComponent().getClassName());
        ExitCompanyActivity leave = Robolectric.buildActivity(ExitCompanyActivity.class, exit).setup().get();
        ((EditText) leave.findViewById(R.id.exit_company_edit)).setText("工作调动");
        leave.findViewById(R.id.company_submit).performClick();
        // The exit screen finishes once the quit has gone through; only then is the membership
        // checked.
        JobServer.waitFor(leave::isFinishing);
        assertTrue(companies.companiesOf("13800000003").isEmpty());
        assertNull(companies.activeCompany("13800000003"));
    }

    /** A quit that fails on the way (the server is down) reaches the screen's error consumer, not its bean consumer. */
    @Test
    public void failedQuitIsAnError() throws Exception {
        // With the server down the request fails, which is the path under test.
        jobs.stop();
        Object[] got = new Object[1];
        // Both consumers write into one slot, and the wait below ends on whichever fires first.
        new ExitCompanyPresenter(RuntimeEnvironment.getApplication(), "test").exitCompany("1", "工作调动")
                .subscribe(bean -> got[0] = bean, error -> got[0] = error);
        JobServer.waitFor(() -> got[0] != null);
        assertTrue(got[0] instanceof Throwable);
    }

    /** The text view whose text begins with the given words (the row adds to the name). */
    private static TextView find(View view, String text) {
        // Walks depth-first from the given view and returns the first text view, in child order,
        // whose text starts with the words, or null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
