package com.gy.jaltenia.business.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.login.LoginSecondCheckActivity;
import com.gy.jaltenia.business.mine.personauth.AuthLiveActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 7: at the MFA second check the user chooses to unbind the MFA; the face page opens, and
 * when it comes back the result page asks the server. The face SDK's stand-in can make no camera
 * check, so the check has not passed: the page shows the failure, offers a retry (a new face
 * page), and the account keeps its MFA.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseMfaJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void withoutFaceCheckMfaStays() throws Exception {
        jobs.logIn("13800000007", "secret123", "周八");
        jobs.accounts.protect("13800000007", 902);

        // As the login screen opens it after the server asked for the MFA code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSecondCheckActivity.class);
        intent.putExtra("INTENT_EXTRA", 2);
        intent.putExtra("INTENT_ACCOUNT", "13800000007");
        intent.putExtra("INTENT_EXTRA_NAME", "secret123");
        LoginSecondCheckActivity check = Robolectric.buildActivity(LoginSecondCheckActivity.class, intent).setup().get();
        check.findViewById(R.id.tv_another_way).performClick();
        Intent face = JobServer.nextStarted(check);
        assertEquals(AuthLiveActivity.class.getName(), face.getComponent().getClassName());
        assertNotNull(face.getStringExtra("intent_webview_url"));

        shadowOf(check).receiveResult(face, Activity.RESULT_OK, null);
        Intent next = JobServer.nextStarted(check);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        AuthenticationActivity result = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        View failed = result.findViewById(R.id.ll_auth_failed);
        JobServer.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.ll_auth_success).getVisibility());
        assertEquals(902, jobs.accounts.protection("13800000007"));

        result.findViewById(R.id.btn_try_again).performClick();
        assertEquals(AuthLiveActivity.class.getName(), JobServer.nextStarted(result).getComponent().getClassName());
    }
}
