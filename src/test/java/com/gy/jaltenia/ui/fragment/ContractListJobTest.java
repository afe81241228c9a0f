/*
 * Checks that a contract sent through ContractJobs is listed on the home screen. It also checks
 * that, after the first page fails, tapping the error row fetches that page. The second test wraps
 * the server's "user" and "business/list" endpoints, so one shared flag decides whether they fail
 * or answer as before.
 */
package com.gy.jaltenia.ui.fragment;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.cynelin.jaltenia.R;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Job 17: a contract the user sent is listed on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractListJobTest {

    /**
     * ContractJobs adds the contracts part to the server and a send helper that goes through the
     * app's own API calls.
     */
    @Rule
    public final ContractJobs jobs = new ContractJobs();

    @Test
    public void sentContractIsListedOnHomeScreen() throws Exception {
        UserInfo user = jobs.logIn("13800000017", "secret123", "李四");
        // Uploads a file, saves a draft with this subject and sends it, all before the home screen
        // exists.
        jobs.send("采购合同");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(main.getWindow().getDecorView(), "采购合同") != null);

        assertNotNull(ContractJobs.findText(main.getWindow().getDecorView(), "采购合同"));
    }

    @Test
    public void reloadAfterFailedFirstPageListsTheFirstPage() throws Exception {
        UserInfo user = jobs.logIn("13800000018", "secret123", "李四");
        jobs.send("租赁合同");
        // The home screen opens without network: its user and list requests fail until it is back.
        boolean[] offline = {true};
        // The original handler of each path is read before register replaces it, so the wrapper
        // can hand calls back to it once the flag clears.
        for (String path : new String[]{"user", "business/list"}) {
            StubServer.Endpoint online = jobs.server.endpoint(path);
            jobs.server.register(path, (call, reply) -> {
                // offline is a one-element array so the lambda can read a flag the test changes
                // later.
                if (offline[0]) {
                    // Fails each call with status 500 and an error message while the flag is set.
                    reply.fail(500, "网络错误");
                } else {
                    online.answer(call, reply);
                }
            });
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View decor = main.getWindow().getDecorView();
        String retry = main.getString(R.string.pull_to_load_error);
        // Waits until the list shows its error text, which appears after the failed first page.
        ContractJobs.waitFor(() -> ContractJobs.findText(decor, retry) != null);
        View footer = ContractJobs.findText(decor, retry);
        // The text sits in a child view, so the loop climbs parents to the view holding the click
        // listener.
        while (!footer.hasOnClickListeners()) {
            footer = (View) footer.getParent();
        }
        // Cleared before the tap, so the reload finds both endpoints answering.
        offline[0] = false;
        footer.performClick();
        ContractJobs.waitFor(() -> ContractJobs.findText(decor, "租赁合同") != null);

        assertNotNull(ContractJobs.findText(decor, "租赁合同"));
    }
}
