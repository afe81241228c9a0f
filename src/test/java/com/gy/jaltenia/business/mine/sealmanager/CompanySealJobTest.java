/*
 * Runs a company seal's life on the seal management screen: applying with an album picture,
 * freezing, unfreezing, and adding a colleague as user. The album pick and the crop are answered
 * by hand: a PNG written to the cache dir is returned as the album choice, and a registered crop
 * activity lets the crop intent resolve. The content resolver serves that PNG at the crop's output
 * URI. The test keeps a live reference to the server's Seal object and reads its status and users
 * after each menu action, waiting on each because server calls finish asynchronously.
 */
package com.gy.jaltenia.business.mine.sealmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.ui.activity.SelectMemberActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Job 41: a company's admin applies for a seal with a picture from the album (cropped, named),
 * freezes and unfreezes it, and gives it to a colleague; the server holds each change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanySealJobTest {

    /**
     * A fresh rule per test method, holding the companies and seals state the assertions read.
     */
    @Rule
    public final SealJobs jobs = new SealJobs();

    @Test
    public void adminAppliesFreezesAndSetsUsers() throws Exception {
        jobs.logIn("13800000042", "secret123", "孙十");
        jobs.logIn("13800000041", "secret123", "吴一");
        // The second login founds the company and is the admin; joining adds the first account, so
        // it appears in the member picker later.
        String company = jobs.company("13800000041", "甲乙科技有限公司");
        jobs.companies.join(company, "13800000042");
        // Write storage is granted so the screen can save the cropped image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanySealActivity.class)
                .putExtra("INTENT_EXTRA_COMPANY_ID", company).putExtra("INTENT_EXTRA_IS_ADMIN", true);
        CompanySealActivity screen = Robolectric.buildActivity(CompanySealActivity.class, intent).setup().visible().get();
        ShadowActivity shadow = shadowOf(screen);

        // Apply: the album, the picture cropped by the phone's crop screen, a name.
        screen.findViewById(R.id.btn_upload_seal).performClick();
        // Item 1 of the upload chooser starts the album pick for result.
        SealJobs.choose(screen, "itemChooseListView", 1);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The file URI of a 50×50 red PNG plays the album's choice.
        Uri album = Uri.fromFile(picture(new File(screen.getCacheDir(), "seal.png")));
        // The phone's crop screen.
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        IntentFilter crops = new IntentFilter("com.android.camera.action.CROP");
        crops.addCategory(Intent.CATEGORY_DEFAULT);
        crops.addDataType("image/*");
        // Registering the crop activity with a CROP filter for image types lets the screen's crop
        // intent resolve to something.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(cropper, crops);
        // Replaying the album result makes the screen start the crop for result.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(album));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The cropped picture is what the crop screen leaves at the output address.
        shadowOf(screen.getContentResolver()).registerInputStream((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new FileInputStream(album.getPath()));
        // The crop result carries no data; the screen reads the picture from its EXTRA_OUTPUT URI,
        // where the resolver now serves the PNG.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // A naming dialog opens after the picture is read; ed_message takes the name and tv_bottom
        // submits it.
        SealJobs.waitFor(() -> SealJobs.dialog(screen, null) != null);
        ((EditText) SealJobs.dialog(screen, null).getDialog().findViewById(R.id.ed_message)).setText("合同专用章");
        SealJobs.dialog(screen, null).getDialog().findViewById(R.id.tv_bottom).performClick();
        // The upload is asynchronous; the server list reaching one seal marks it done.
        SealJobs.waitFor(() -> jobs.seals.companySeals(company).size() == 1);
        // A direct reference to the server's object, so later status and user changes show without
        // fetching again.
        server.Seals.Seal seal = jobs.seals.companySeals(company).get(0);
        assertEquals("合同专用章", seal.name);

        TextView total = screen.findViewById(R.id.tv_total);
        // The page counter reading "/1" means the screen reloaded and shows the one seal.
        SealJobs.waitFor(() -> "/1".contentEquals(total.getText()));

        // 停用, then 启用.
        operate(screen, 1);
        // Menu item 1 on a normal seal freezes it; on the frozen seal, item 0 unfreezes it.
        SealJobs.waitFor(() -> "FREEZE".equals(seal.status));
        assertEquals("FREEZE", seal.status);
        operate(screen, 0);
        SealJobs.waitFor(() -> "NORMAL".equals(seal.status));
        assertEquals("NORMAL", seal.status);

        // 编辑: the colleague picked in the member list becomes a user of the seal, beside its admin.
        operate(screen, 0);
        // On a normal seal item 0 opens the editor, whose intent is captured for result.
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        SealEditActivity editor = Robolectric.buildActivity(SealEditActivity.class, edit.intent).setup().visible().get();
        editor.findViewById(R.id.icon_add).performClick();
        ShadowActivity.IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        SelectMemberActivity members = Robolectric.buildActivity(SelectMemberActivity.class, select.intent).setup().visible().get();
        SealJobs.waitFor(() -> SealJobs.findText(members.getWindow().getDecorView(), "孙十") != null);
        ((android.view.View) SealJobs.findText(members.getWindow().getDecorView(), "孙十").getParent()).performClick();
        // OK returns the picked member to the editor; the header's right text saves, and the
        // editor finishes after the server call.
        members.findViewById(R.id.ok).performClick();
        SealJobs.returnResult(editor, select, members);
        editor.getCommonHeader().getTvRight().performClick();
        SealJobs.waitFor(editor::isFinishing);
        // Sets ignore order: the admin stays a user and the colleague is added.
        assertEquals(new HashSet<>(Arrays.asList("13800000041", "13800000042")), new HashSet<>(seal.users));
    }

    /** The current seal page's operation menu, item at that position. */
    private static void operate(CompanySealActivity screen, int position) throws Exception {
        // The pager must be laid out so the current page's operate icon exists; the menu dialog is
        // found without a tag.
        SealJobs.layOut(screen.findViewById(R.id.viewpager));
        screen.findViewById(R.id.viewpager).findViewById(R.id.ifv_seal_operate).performClick();
        SealJobs.choose(screen, null, position);
    }

    /**
     * Parent dirs are created first so the output stream can open; the bitmap is written as PNG
     * into the given file, which is returned for the URI.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
