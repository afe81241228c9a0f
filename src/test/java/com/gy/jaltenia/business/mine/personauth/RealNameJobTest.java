/*
 * Walks real-name verification from the personal-info screen through the web verification page and
 * back. Clicking verify only records a for-result intent, which the test checks and then uses to
 * build the verification activity itself. The test calls the page's JavaScript bridge methods
 * directly, marks the session verified on the Companies server by its page URL, and replays
 * RESULT_OK into the info screen. The info screen then reloads and shows the name and the masked
 * ID number.
 */
package com.gy.jaltenia.business.mine.personauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.FaceLiveDetectActivity;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.mine.PersonalInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Companies;

/**
 * Job 20: on the personal-info screen an unverified user starts real-name verification; the
 * server's verification page opens; its face check finds no face SDK (the stand-in's answer) and
 * starts no camera; once the page reports the verification done, the screen shows the real name.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {

    /**
     * Shared with the rule below, so passPersonAuth changes the same server state the screens
     * read.
     */
    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void verifiedNameIsShown() throws Exception {
        jobs.logIn("13800000020", "secret123", "吴十");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Startup loading is flushed so the verify button acts for an unverified user.
        JobServer.letRun();
        info.findViewById(R.id.btn_verify).performClick();
        ShadowActivity shadow = shadowOf(info);
        JobServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(AuthLiveActivity.class.getName(), page.intent.getComponent().getClassName());
        // receiveResult later replays this same intent, so the result comes back under this
        // request code.
        assertEquals(4097, page.requestCode);
        // The page URL identifies the verification session; passPersonAuth marks exactly that
        // session as passed.
        String url = page.intent.getStringExtra("intent_webview_url");

        // Permissions are granted before the page is built so its checks pass and the face check
        // gets as far as the face SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthLiveActivity live = Robolectric.buildActivity(AuthLiveActivity.class, page.intent).setup().get();
        // An inner-class bridge bound to this activity; calling its methods does what the page's
        // script calls would.
        AuthLiveActivity.JsBridge bridge = live.new JsBridge();
        bridge.toggleLiveCheck();
        // The face SDK stand-in does not initialise, so the page's face check opens no camera.
        for (Intent started; (started = shadowOf(live).getNextStartedActivity()) != null; ) {
            assertNotEquals(FaceLiveDetectActivity.class.getName(), started.getComponent().getClassName());
        }

        // The server must hold the verified identity before completion is reported, because the
        // info screen reloads from it.
        companies.passPersonAuth(url, "吴十", "110101199001011234");
        bridge.noticeAppAuthCompete();
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        // Robolectric delivers no results between activities, so the page's RESULT_OK is forwarded
        // to the info screen by hand.
        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);

        TextView name = info.findViewById(R.id.name_personal);
        JobServer.waitFor(() -> "吴十".contentEquals(name.getText()));
        assertEquals("吴十", name.getText().toString());
        // Of the 18-digit number only the first three and last four digits stay visible.
        assertEquals("110***********1234", ((TextView) info.findViewById(R.id.tv_realname_info)).getText().toString());
    }
}
