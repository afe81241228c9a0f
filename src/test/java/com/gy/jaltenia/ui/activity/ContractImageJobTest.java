/*
 * Covers the photo-based contract screens. ContractImageActivity gets two album pictures through
 * shadow activity results and a name, then submits them; its result intent carries the Document
 * the server made. ImageHandleActivity is opened on one picture and its whole window is drawn to a
 * bitmap. UploadProgressView is started, and its drawPath calls are counted. The pictures are
 * small blank PNGs written to the cache folder.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.SigningJobs;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.model.ContractImageItem;
import com.gy.jaltenia.ui.view.upload.UploadProgressView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 36c: a contract document made from photos: two pictures picked from the album and a name
 * make a two-page document on the server, which goes back to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractImageJobTest {

    @Rule
    public final SigningJobs jobs = new SigningJobs();

    @Test
    public void documentFromAlbumImages() throws Exception {
        jobs.logIn("13800000363", "secret123", "钱十一");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // As the start screen opens it for the album.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContractImageActivity.class).putExtra("INTENT_EXTRA", 2);
        // setup already starts the first album pick, so the loop's first nextStarted finds it
        // waiting.
        ContractImageActivity images = Robolectric.buildActivity(ContractImageActivity.class, open).setup().get();
        // Each pass answers one pending pick; after the first picture, the album button is clicked
        // to ask for the second.
        for (String name : new String[]{"page1.png", "page2.png"}) {
            Intent pick = SigningJobs.nextStarted(images);
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A blank 60 by 80 bitmap is enough, as only a readable image file is needed.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // receiveResult delivers onActivityResult with the picture's file URI, as the album
            // would.
            shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            if (name.equals("page1.png")) {
                images.findViewById(R.id.album).performClick();
            }
        }

        EditText title = images.findViewById(R.id.name);
        title.setText("房屋照片合同");
        // The name field is reported as the activity's current focus before the header button
        // submits the form.
        shadowOf(images).setCurrentFocus(title);
        images.findViewById(R.id.header_right_text).performClick();
        SigningJobs.waitFor(images::isFinishing);

        // The result carries the created Document as a serializable extra, with the typed title
        // and one image entry per picked picture.
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
        Document document = (Document) shadowOf(images).getResultIntent().getSerializableExtra("INTENT_EXTRA");
        assertEquals("房屋照片合同", document.getTitle());
        assertEquals(2, document.getDocimgs().size());
    }

    @Test
    public void cropScreenDrawsTheFrame() throws Exception {
        jobs.logIn("13800000365", "secret123", "孙十二");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the preview screen opens the editor for a page.
        ContractImageItem item = new ContractImageItem();
        // The original path and the current path both point at the one picture.
        item.setOriginalPath(picture.getPath());
        item.setPath(picture.getPath());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageHandleActivity.class).putExtra("INTENT_EXTRA", item);
        ImageHandleActivity crop = Robolectric.buildActivity(ImageHandleActivity.class, open).setup().visible().get();
        View frame = crop.findViewById(R.id.clip);
        // Polls until the crop frame is visible and laid out with a non-zero width before drawing.
        SigningJobs.waitFor(() -> frame.getVisibility() == View.VISIBLE && frame.getWidth() > 0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // On a device the canvas takes its rules from the app's target SDK, as here.
        ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion",
                ReflectionHelpers.ClassParameter.from(int.class, crop.getApplicationInfo().targetSdkVersion));
        // The compatibility version is static Canvas state; the finally block resets it to 0 so
        // later tests do not inherit it.
        try {
            View screen = crop.getWindow().getDecorView();
            // Draws the whole window into a bitmap of the window's size; the test passes if
            // drawing throws nothing.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        } finally {
            ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion",
                    ReflectionHelpers.ClassParameter.from(int.class, 0));
        }
    }

    @Test
    public void uploadIconDrawsItsArrowAsTheUploadStarts() {
        // Laid out by hand at 300 by 300, since the view is never attached to a window.
        UploadProgressView icon = new UploadProgressView(RuntimeEnvironment.getApplication(), null);
        icon.layout(0, 0, 300, 300);
        icon.start();
        // The arrow phase has begun: its arrow is drawn, three strokes.
        int[] strokes = {0};
        // An anonymous Canvas subclass counts drawPath calls and draws nothing.
        icon.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                strokes[0]++;
            }
        });
        assertEquals(3, strokes[0]);
    }
}
