/*
 * Drives company verification and company recovery from the my-companies screen against the test
 * server. Each test stands in for the web pages the app opens: it takes the page URL from the
 * started intent and marks that check passed on the server. It then answers the activity result or
 * resumes the screen, so the app reads the new state. The first test needs personal verification
 * before the company page. The second starts from a verified user and walks the recovery form, its
 * reason chooser and the legal-person notice. Both read the outcome back from the shared Companies
 * store.
 */
package com.gy.jaltenia.business.mine.companyauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.MyCompanyActivity;
import com.gy.jaltenia.business.mine.dialogs.CompanyFindBackDialog;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.Companies;

/**
 * Job 21: on "my companies" a user without real name asks to verify a new company; the app first
 * takes them through personal verification, then opens the company verification page; once that
 * page passes, the list shows the new company.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAuthJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void verifiedCompanyIsListed() throws Exception {
        jobs.logIn("13800000021", "secret123", "朱七");
        // The controller is kept so the screen can be paused and resumed once a page has passed.
        ActivityController<MyCompanyActivity> controller = Robolectric.buildActivity(MyCompanyActivity.class).setup();
        MyCompanyActivity mine = controller.get();
        RecyclerView list = mine.findViewById(R.id.recycleview);
        JobServer.letRun();
        // The user has no company yet, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        mine.findViewById(R.id.tv_auth_new_company).performClick();
        // Without a real name the button raises a dialog, and its OK leads to personal
        // verification.
        Dialog needRealName = ShadowDialog.getLatestDialog();
        needRealName.findViewById(R.id.ok).performClick();
        ShadowActivity shadow = shadowOf(mine);
        JobServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        // The first page is started with request code 4097 and the company page below with 0x1003.
        // Each answered result must match the intent that was started.
        assertEquals(4097, page.requestCode);
        companies.passPersonAuth(page.intent.getStringExtra("intent_webview_url"), "朱七", "110101199202022222");
        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);

        JobServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        page = shadow.getNextStartedActivityForResult();
        assertEquals(AuthLiveActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(0x1003, page.requestCode);
        String company = companies.passCompanyAuth(page.intent.getStringExtra("intent_webview_url"), "七号建材有限公司", "朱七", "91310000777777777X");
        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);
        // Returning from the page is played as a pause and resume; the list is expected to show
        // the company only after that.
        controller.pause().resume();

        JobServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonMap(company, "七号建材有限公司"), companies.companiesOf("13800000021"));
    }

    /**
     * Recovery's legal-person rule: the company's legal person asking to take it back is told
     * first that they are its legal person; going on anyway opens the recovery page, and once it
     * passes they administer the company.
     */
    @Test
    public void legalPersonRecoversAfterNotice() throws Exception {
        // The company belongs to another number but names this user as its legal person.
        String company = companies.found("13900000021", "九号物流有限公司", "金九", "91310000999999999X");
        companies.verified("13800000121", "金九", "110101198509099999");
        UserInfo user = jobs.logIn("13800000121", "secret123", "金九");
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_EXTRA", user);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The main screen fetches the user's state, and the test waits until the real-name flag is
        // saved locally before the recovery form is opened.
        JobServer.waitFor(() -> PrefUtils.isUserRealName(RuntimeEnvironment.getApplication()));

        ActivityController<MyCompanyActivity> controller = Robolectric.buildActivity(MyCompanyActivity.class).setup();
        MyCompanyActivity mine = controller.get();
        mine.findViewById(R.id.ll_company_find).performClick();
        JobServer.letRun();
        View form = fragment(mine, CompanyFindBackDialog.class).getView();
        ((EditText) form.findViewById(R.id.et_company_name)).setText("九号物流有限公司");
        form.findViewById(R.id.et_reason_type).performClick();
        JobServer.letRun();
        shadowOf(findList(fragment(mine, ItemChooseListView.class).getView())).performItemClick(0);
        form.findViewById(R.id.tv_start).performClick();
        // The legal-person notice shows up only after a server reply, so the test waits for its
        // fragment.
        JobServer.waitFor(() -> fragment(mine, ThemeDialog.class) != null);
        fragment(mine, ThemeDialog.class).getView().findViewById(R.id.negative).performClick(); // go on all the same

        Intent page = JobServer.nextStarted(mine);
        assertEquals(AuthLiveActivity.class.getName(), page.getComponent().getClassName());
        // Passes the recovery page on the server; the resume below lets the screen take up the
        // result.
        companies.passRecovery(page.getStringExtra("intent_webview_url"));
        controller.pause().resume();
        // True in the member map marks this number as the company's admin.
        assertEquals(Boolean.TRUE, companies.members(company).get("13800000121"));
    }

    /**
     * Returns the first fragment of that type the manager lists, or null if none is added.
     */
    private static <T extends Fragment> T fragment(MyCompanyActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The same depth-first walk as elsewhere, with the group check folded into the loop
        // condition, so a leaf view ends at once with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
