package com.gy.jaltenia.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.captcha.CaptchaController;
import com.gy.jaltenia.api2.RegisterPresenter;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.frame.common.UserSession;
import com.jaltenia.library.config.HttpConfig;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.network.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.Accounts;
import server.Companies;
import server.StubServer;
import server.VersionCheck;

/**
 * The edit-profile job: a logged-in user taps the avatar on the personal-info screen, picks a
 * picture from the album, crops it, and the server then holds the new picture as their avatar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoJobTest {

    private StubServer server;
    private Accounts accounts;
    private Companies companies;

    @Before
    public void startServer() throws Exception {
        accounts = new Accounts();
        companies = new Companies();
        server = StubServer.start(new VersionCheck(), accounts, companies);
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putString(app, "TEMP_HOST", server.getBaseUrl());
        HttpConfig.BASE_URL = server.getBaseUrl();
        RetrofitManager.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        logIn("13800000005", "secret123", "周八");
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            letRun();
        }
        screen.findViewById(R.id.ll_portrait).performClick();
        letRun();
        DialogFragment chooser = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if ("itemChooseListView".equals(fragment.getTag())) {
                chooser = (DialogFragment) fragment;
            }
        }
        assertNotNull(chooser);
        ListView items = findList(chooser.getDialog().getWindow().getDecorView());
        shadowOf(items).performItemClick(0); // the album

        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File album = picture(new File(screen.getCacheDir(), "album.png"), Color.RED);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        picture(new File(output.getPath()), Color.BLUE);
        assertNull(companies.avatar("13800000005"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        for (int i = 0; i < 400 && companies.avatar("13800000005") == null; i++) {
            letRun();
        }
        assertNotNull(companies.avatar("13800000005"));
        // The cropped picture arrives as a PNG (its signature's letters survive the text body).
        assertTrue(companies.avatar("13800000005").startsWith("PNG", 1));
    }

    private static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Signs up as the register screens do and keeps the session as the login screen does. */
    private void logIn(String username, String password, String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CaptchaController sender = new CaptchaController(app);
        sender.setType(18);
        sender.startVerify(1, username);
        for (int i = 0; i < 400 && accounts.sentPin(username) == null; i++) {
            letRun();
        }
        UserInfo[] made = new UserInfo[1];
        new RegisterPresenter(app, "test").register(username, password, accounts.sentPin(username), false, name)
                .subscribe(user -> made[0] = user);
        for (int i = 0; i < 400 && made[0] == null; i++) {
            letRun();
        }
        assertNotNull(made[0]);
        PrefUtils.putString(app, "TOKEN", made[0].getToken());
        UserSession.saveUserInfo(made[0]);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a reply from the server's thread come back through the main looper. */
    private static void letRun() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
