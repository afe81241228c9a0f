package com.gy.jaltenia.frame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Companies;

/**
 * The switch-company job: on the main screen a logged-in user taps the title, picks their company
 * in the company list and confirms; the server's active company and the app's tenant become it.
 * Then back the same way to the personal identity.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchCompanyJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void pickingACompanyMakesItActive() throws Exception {
        UserInfo user = jobs.logIn("13800000004", "secret123", "孙七");
        String id = companies.found("13800000004", "丙丁贸易有限公司", "孙七", "91310000555555555X");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        assertNull(companies.activeCompany("13800000004"));
        pick(main, "丙丁贸易有限公司");
        JobServer.waitFor(() -> id.equals(PrefUtils.getTenantId(main)));
        assertEquals(id, companies.activeCompany("13800000004"));
        assertEquals(id, PrefUtils.getTenantId(main));

        // And back: the dialog lists the personal identity again, and picking it leaves the company.
        pick(main, main.getString(R.string.nav_user_type_personal));
        JobServer.waitFor(() -> companies.activeCompany("13800000004") == null);
        assertNull(companies.activeCompany("13800000004"));
    }

    /** Taps the title, then the row of that name in the company list, and confirms. */
    private static void pick(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.tv_title).performClick();
        CompanyListToChangeDialog[] dialog = new CompanyListToChangeDialog[1];
        View[] row = new View[1];
        JobServer.waitFor(() -> {
            dialog[0] = (CompanyListToChangeDialog) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CompanyListToChangeDialog).findFirst().orElse(null);
            if (dialog[0] != null && dialog[0].getDialog() != null) {
                RecyclerView list = dialog[0].getDialog().findViewById(R.id.recycleview);
                row[0] = JobServer.findText(list, name);
            }
            return row[0] != null;
        });
        assertNotNull(row[0]);
        View item = row[0];
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        dialog[0].getDialog().findViewById(R.id.tv_comfirm).performClick();
    }
}
