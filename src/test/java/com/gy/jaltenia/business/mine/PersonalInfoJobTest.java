/*
 * Runs the edit-profile screens against the test server. The avatar test taps through the picture
 * chooser and answers the album pick and the crop with files it writes itself. It then waits for
 * the server to hold the upload; native graphics mode is set so that Bitmap.compress writes real
 * PNG bytes. The bind test runs one phone-or-address flow twice through a shared helper and checks
 * that the server stores both on the account. The avatar is read back from the Companies store
 * given to the rule.
 */
package com.gy.jaltenia.business.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.activity.account.BindMobileActivity;
import com.gy.jaltenia.ui.activity.account.SmsCaptchaEnterActivity;
import com.gy.jaltenia.ui.view.AccountLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.Companies;

/**
 * The edit-profile job (43): a logged-in user taps the avatar on the personal-info screen, picks a
 * picture from the album, crops it, and the server then holds the new picture as their avatar; or
 * binds another phone number or an e-mail address with the code sent there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void pickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        jobs.logIn("13800000005", "secret123", "周八");
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Gives the screen's startup work forty turns to run before the avatar row is tapped.
        for (int i = 0; i < 40; i++) {
            JobServer.letRun();
        }
        screen.findViewById(R.id.ll_portrait).performClick();
        JobServer.letRun();
        DialogFragment chooser = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // The chooser is found by its fragment tag; if several fragments carried it, the last
            // one listed would win.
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
        // Answers the pick as an album app would: OK, with the written file's URI as the data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        // Writes a picture where the crop intent asked for output, as a cropper would, before
        // answering it.
        picture(new File(output.getPath()), Color.BLUE);
        // Nothing is uploaded yet, which shows that the upload below follows the crop result.
        assertNull(companies.avatar("13800000005"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        JobServer.waitFor(() -> companies.avatar("13800000005") != null);
        assertNotNull(companies.avatar("13800000005"));
        // The cropped picture arrives as a PNG (its signature's letters survive the text body).
        assertTrue(companies.avatar("13800000005").startsWith("PNG", 1));
    }

    @Test
    public void bindPhoneAndEmail() throws Exception {
        jobs.logIn("13800000043", "secret123", "吴二");
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The bind screen must hand on type 4 for a phone number and type 5 for an address.
        bind(screen, R.id.contact_holder, "13900000043", 4);
        bind(screen, R.id.email_holder, "wu@example.com", 5);
        // The account is still found by its login number; the bound contacts are stored as
        // separate fields.
        assertEquals("13900000043", jobs.accounts.userOf("13800000043").getString("mobile"));
        assertEquals("wu@example.com", jobs.accounts.userOf("13800000043").getString("email"));
    }

    /** From the row of the personal-info screen: the phone or address typed, then the code sent there. */
    private void bind(PersonalInfoActivity screen, int row, String contact, int type) throws Exception {
        screen.findViewById(row).performClick();
        // Tapping the row starts the bind screen; its intent is taken and the screen is built from
        // it.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, JobServer.nextStarted(screen)).setup().get();
        ((AccountLayout) bind.findViewById(R.id.layout_account)).getEdittextView().setText(contact);
        bind.findViewById(R.id.next).performClick();
        Intent next = JobServer.nextStarted(bind);
        assertEquals(type, next.getIntExtra("INTENT_EXTRA_TYPE", 0));
        SmsCaptchaEnterActivity enter = Robolectric.buildActivity(SmsCaptchaEnterActivity.class, next).setup().get();
        ((EditText) enter.findViewById(R.id.edit_text_view)).setText(jobs.accounts.sentBindPin(contact));
        JobServer.waitFor(enter::isFinishing);
        assertTrue(enter.isFinishing());
    }

    private static File picture(File file, int color) throws Exception {
        // The crop output's directory may not exist yet.
        file.getParentFile().mkdirs();
        // A 50 by 50 solid picture. PNG is lossless, so the quality of 100 has no effect on the
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ListView findList(View view) {
        // Walks depth-first and returns the first list view in child order, or null when the tree
        // holds none.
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
}
