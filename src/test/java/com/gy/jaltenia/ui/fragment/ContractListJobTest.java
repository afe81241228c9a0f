package com.gy.jaltenia.ui.fragment;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: a contract the user sent is listed on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractListJobTest {

    @Rule
    public final ContractJobs jobs = new ContractJobs();

    @Test
    public void sentContractIsListedOnHomeScreen() throws Exception {
        UserInfo user = jobs.logIn("13800000017", "secret123", "李四");
        jobs.send("采购合同");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(main.getWindow().getDecorView(), "采购合同") != null);

        assertNotNull(ContractJobs.findText(main.getWindow().getDecorView(), "采购合同"));
    }
}
