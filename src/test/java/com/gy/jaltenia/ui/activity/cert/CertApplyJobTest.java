package com.gy.jaltenia.ui.activity.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.ui.fragment.QysCertListFragmentCopy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Certs;
import server.Companies;

/**
 * Job 50, its first steps: a real-named user opens the certificate screen from the help screen's
 * apply section. The company tab lists
 * only the company whose legal person the user is (then the "verify a new company" row), and the
 * other company is left to "all companies". Applying for the listed company's certificate opens
 * the face-liveness page; the stand-in's liveness service passes no one, so coming back shows the
 * failure tip and starts no application.
 */
@RunWith(RobolectricTestRunner.class)
public class CertApplyJobTest {

    private final Companies companies = new Companies();
    private final Certs certs = new Certs();

    @Rule
    public final JobServer jobs = new JobServer(companies, certs);

    @Test
    public void legalPersonCompanyGoesToLiveness() throws Exception {
        jobs.logIn("13800000050", "secret123", "周五");
        companies.verified("13800000050", "周五", "110101199001011234");
        String own = companies.found("13800000050", "周氏商贸", "周五", "91310000505050505X");
        companies.found("13800000050", "他人实业", "吴六", "91310000606060606X");
        SealJobs.activate(own);

        // The certificate help screen's apply section opens the certificate screen.
        QysCertHelpActivity help = Robolectric.buildActivity(QysCertHelpActivity.class).setup().get();
        help.findViewById(R.id.rel_apply_root).performClick();
        Intent manage = JobServer.nextStarted(help);
        assertEquals(QysCertManageActivity.class.getName(), manage.getComponent().getClassName());
        QysCertManageActivity screen = Robolectric.buildActivity(QysCertManageActivity.class, manage).setup().visible().get();
        QysCertListFragmentCopy companyTab = (QysCertListFragmentCopy) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = companyTab.getView().findViewById(R.id.list);
        JobServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        CharSequence title = ((TextView) list.getChildAt(0).findViewById(R.id.item_ifv_empty_title)).getText();
        assertTrue(title.toString(), title.toString().endsWith(" 周氏商贸"));
        assertEquals(View.VISIBLE, companyTab.getView().findViewById(R.id.tv_company_all).getVisibility());

        list.getChildAt(0).findViewById(R.id.item_tv_apply).performClick();
        Intent next = JobServer.nextStarted(screen);
        assertEquals(AuthLiveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("intent_webview_url").contains("tokenId="));

        // Back from the page: the server answers "not passed" and the screen shows the failure tip.
        String failed = screen.getString(R.string.qys_cert_face_auth_faild);
        shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent());
        JobServer.waitFor(() -> ShadowToast.getLatestToast() != null && failed.equals(toastText()));
        assertEquals(failed, toastText());
        assertFalse(screen.isPersonalFlag());
        assertFalse(screen.isCompanyFlag());
    }

    private static String toastText() {
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }
}
