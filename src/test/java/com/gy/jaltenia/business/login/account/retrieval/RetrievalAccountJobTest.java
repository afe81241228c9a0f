package com.gy.jaltenia.business.login.account.retrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.service.VerifyCodeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Security;

/**
 * Job 11: from the login screen a user recovers an account by real name and ID card; the server
 * takes them and opens its face check. When the face page passes (the face SDK can't run here: the
 * test stands for it), the accounts real-named with that ID card are listed and one is rebound to a
 * new phone with the code sent there; it then logs in with that phone. Without a face the check
 * fails and the screen shows its reason instead of the accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievalAccountJobTest {

    private static final String ID_CARD = "110101199003077777";
    private final Security security = new Security();
    @Rule
    public final JobServer jobs = new JobServer(security);
    /** The face page that the recovery opened. */
    private Intent face;

    @Test
    public void faceCheckPassedRebindsTheAccount() throws Exception {
        RetrievalAccountByAuthActivity byAuth = recoverUpToTheFaceCheck();
        // The face page (web page and face SDK, which can't run here) passes the check.
        security.faceVerified(ID_CARD);
        shadowOf(byAuth).receiveResult(face, Activity.RESULT_OK, null);
        Intent next = JobServer.nextStarted(byAuth);
        assertEquals(RetrievalAccountListActivity.class.getName(), next.getComponent().getClassName());

        RetrievalAccountListActivity list = Robolectric.buildActivity(RetrievalAccountListActivity.class, next).setup().visible().get();
        RecyclerView accounts = list.findViewById(R.id.recyclerview);
        JobServer.waitFor(() -> accounts.getChildCount() == 1);
        assertEquals("陈五", ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        accounts.getChildAt(0).performClick();
        next = JobServer.nextStarted(list);
        assertEquals(RetrievalAccountChangeActivity.class.getName(), next.getComponent().getClassName());

        // The screen starts VerifyCodeService and binds to the running service (flags 0).
        VerifyCodeService service = JobServer.verifyCodeService();
        RetrievalAccountChangeActivity change = Robolectric.buildActivity(RetrievalAccountChangeActivity.class, next).setup().visible().get();
        ((EditText) change.findViewById(R.id.et_account)).setText("13900000011");
        change.findViewById(R.id.tv_get_verify_code).performClick();
        JobServer.waitFor(() -> jobs.accounts.sentPin("13900000011") != null);
        service.stopFirstCountdown();
        String pin = jobs.accounts.sentPin("13900000011");

        EditText code = change.findViewById(R.id.et_verify_code);
        code.setText(pin.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.btn_next).performClick();
        JobServer.waitFor(() -> ShadowToast.getLatestToast() != null && "验证码错误".equals(toastText()));
        assertEquals("验证码错误", toastText());

        code.setText(pin);
        change.findViewById(R.id.btn_next).performClick();
        next = JobServer.nextStarted(change);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Later the account logs in with the new phone.
        next = JobServer.logInOnScreen("13900000011", "secret123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAFaceTheCheckFails() throws Exception {
        RetrievalAccountByAuthActivity byAuth = recoverUpToTheFaceCheck();
        // The face page reports that its check is over (noticeAppAuthCompete).
        shadowOf(byAuth).receiveResult(face, Activity.RESULT_OK, null);
        JobServer.waitFor(() -> byAuth.findViewById(R.id.ll_auth_failed).isShown());

        assertTrue(byAuth.findViewById(R.id.ll_auth_failed).isShown());
        assertEquals("未收到人脸图像，人脸识别未通过", ((TextView) byAuth.findViewById(R.id.tv_failed_des)).getText().toString());
        assertNull(shadowOf(byAuth).getNextStartedActivity());
    }

    /**
     * An account real-named with the ID card; its user opens recovery from the login screen and
     * types the name and ID card: the face page opens (face).
     */
    private RetrievalAccountByAuthActivity recoverUpToTheFaceCheck() throws Exception {
        jobs.logIn("13800000011", "secret123", "陈五");
        security.realName("13800000011", "陈五", ID_CARD);
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.account_recover).performClick();
        Intent next = JobServer.nextStarted(login);
        assertEquals(RetrievalAccountByAuthActivity.class.getName(), next.getComponent().getClassName());

        RetrievalAccountByAuthActivity byAuth = Robolectric.buildActivity(RetrievalAccountByAuthActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun(); // the captcha session
        }
        ((EditText) byAuth.findViewById(R.id.et_real_name)).setText("陈五");
        ((EditText) byAuth.findViewById(R.id.et_id_num)).setText(ID_CARD);
        byAuth.findViewById(R.id.btn_next).performClick();
        face = JobServer.nextStarted(byAuth);
        assertEquals(AuthLiveActivity.class.getName(), face.getComponent().getClassName());
        assertTrue(face.getStringExtra("intent_webview_url").startsWith(jobs.server.getBaseUrl()));
        return byAuth;
    }

    private static String toastText() {
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }
}
