package com.gy.jaltenia.business.login.account.retrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginActivityNew;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Security;

/**
 * Job 11: from the login screen a user recovers an account by real name and ID card; the server
 * takes them and opens its face check. No face can be taken here (the face SDK's stand-in closes
 * without one), so when the face page reports back, the server's result is a failed check and the
 * screen shows its reason instead of the accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievalAccountJobTest {

    @Rule
    public final JobServer jobs = new JobServer(new Security());

    @Test
    public void withoutAFaceTheCheckFails() throws Exception {
        jobs.logIn("13800000011", "secret123", "陈五");
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.account_recover).performClick();
        Intent next = JobServer.nextStarted(login);
        assertEquals(RetrievalAccountByAuthActivity.class.getName(), next.getComponent().getClassName());

        RetrievalAccountByAuthActivity byAuth = Robolectric.buildActivity(RetrievalAccountByAuthActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            JobServer.letRun(); // the captcha session
        }
        ((EditText) byAuth.findViewById(R.id.et_real_name)).setText("陈五");
        ((EditText) byAuth.findViewById(R.id.et_id_num)).setText("110101199003077777");
        byAuth.findViewById(R.id.btn_next).performClick();
        Intent face = JobServer.nextStarted(byAuth);
        assertEquals(AuthLiveActivity.class.getName(), face.getComponent().getClassName());
        assertTrue(face.getStringExtra("intent_webview_url").startsWith(jobs.server.getBaseUrl()));

        // The face page reports that its check is over (noticeAppAuthCompete).
        shadowOf(byAuth).receiveResult(face, Activity.RESULT_OK, null);
        JobServer.waitFor(() -> byAuth.findViewById(R.id.ll_auth_failed).isShown());

        assertTrue(byAuth.findViewById(R.id.ll_auth_failed).isShown());
        assertEquals("未收到人脸图像，人脸识别未通过", ((TextView) byAuth.findViewById(R.id.tv_failed_des)).getText().toString());
        assertNull(shadowOf(byAuth).getNextStartedActivity());
    }
}
