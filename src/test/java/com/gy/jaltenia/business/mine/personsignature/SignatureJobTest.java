/*
 * Exercises personal signatures: drawing them on the seal board started from the signature list,
 * making one the default, deleting one, and the name check on the signature edit screen. The
 * SealJobs rule supplies login, the seals state (jobs.seals), the endpoint handlers (jobs.server),
 * and helpers that wait, lay out, pick menu items and return results. Each flow captures a
 * for-result intent, builds the target activity from it, drives it, then passes its result back
 * with returnResult. Native graphics mode lets the pad render strokes and lets the uploaded
 * picture decode at its real size.
 */
package com.gy.jaltenia.business.mine.personsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.Signatory;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 40: a logged-in user draws two signatures on the seal board from the signature list, makes
 * the second the default, then deletes the first; the server holds what the list shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureJobTest {

    /**
     * A fresh rule per test method, so server state starts empty each time.
     */
    @Rule
    public final SealJobs jobs = new SealJobs();

    @Test
    public void drawnSignaturesAreListedMadeDefaultAndDeleted() throws Exception {
        jobs.logIn("13800000040", "secret123", "钱九");
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.content_signature);
        // The empty-state view showing means the first load finished with no signatures, so the
        // counts below start from zero.
        SealJobs.waitFor(() -> screen.findViewById(R.id.personal_none_signature).getVisibility() == View.VISIBLE);
        for (int n = 1; n <= 2; n++) {
            // The header's right image starts the board for result; the intent is captured, not
            // launched.
            screen.getCommonHeader().getRightImage().performClick();
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(SealBoardActivity.class.getName(), started.intent.getComponent().getClassName());
            // visible() attaches the window so touch events reach the pad and it draws.
            ActivityController<SealBoardActivity> run = Robolectric.buildActivity(SealBoardActivity.class, started.intent).setup().visible();
            SealBoardActivity board = run.get();
            View confirm = board.findViewById(R.id.btn_confirm);
            // An empty pad can't be saved: confirm comes on with the first stroke.
            assertFalse(confirm.isEnabled());
            draw(board.findViewById(R.id.signature_pad));
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            SealJobs.waitFor(board::isFinishing);
            // The board's result goes back to the list under the original request code; destroying
            // the board before the next pass leaves only one board alive.
            SealJobs.returnResult(screen, started, board);
            run.destroy();
            // A copy of n, because the lambda needs an effectively final value; after the second
            // pass it waits for 2 rows.
            int count = n;
            SealJobs.waitFor(() -> list.getAdapter().getItemCount() == count);
        }
        assertEquals(2, jobs.seals.personalSeals("13800000040").size());
        // The drawn name reaches the server as a legible picture twice as wide as it is high.
        byte[] image = Base64.decode(jobs.seals.personalSeals("13800000040").get(0).image, Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(200, uploaded.getWidth());
        assertEquals(100, uploaded.getHeight());
        // Index 1 is the second signature drawn; its id is tracked through the reorder and the
        // delete.
        String second = jobs.seals.personalSeals("13800000040").get(1).id;

        // The second row's menu: 设为默认.
        SealJobs.layOut(list);
        // Rows must be laid out for getChildAt to return them; clicking row 1 opens its menu, and
        // item 0 of the dialog tagged "SignatureActivity" is chosen.
        list.getChildAt(1).performClick();
        SealJobs.choose(screen, "SignatureActivity", 0);
        SignatureAdapter rows = (SignatureAdapter) list.getAdapter();
        // The default moves to the top, in the adapter and at index 0 on the server alike.
        SealJobs.waitFor(() -> rows.getItems().get(0).id.equals(second));
        assertEquals(second, jobs.seals.personalSeals("13800000040").get(0).id);
        assertEquals(second, rows.getItems().get(0).id);

        // The first signature, now on the second row: 删除, confirmed.
        SealJobs.layOut(list);
        // After the reorder the first signature sits in row 1; menu item 1 deletes it once the
        // alert's confirm is clicked.
        list.getChildAt(1).performClick();
        SealJobs.choose(screen, "SignatureActivity", 1);
        SealJobs.dialog(screen, "commonAlertDialogWithPic").getDialog().findViewById(R.id.confirm).performClick();
        // The count drops from 2 to 1, and the one left is the default.
        SealJobs.waitFor(() -> rows.getItemCount() == 1);
        assertEquals(1, jobs.seals.personalSeals("13800000040").size());
        assertEquals(second, jobs.seals.personalSeals("13800000040").get(0).id);
        assertEquals(1, rows.getItemCount());
    }

    /** The add button under the list offers drawing, which opens the seal board for a new signature. */
    @Test
    public void addButtonOffersDrawing() throws Exception {
        jobs.logIn("13800000040", "secret123", "钱九");
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class).setup().visible().get();
        // The add button opens the same chooser; item 0 starts the board for result.
        screen.findViewById(R.id.tv_add_siganture).performClick();
        SealJobs.choose(screen, "SignatureActivity", 0);
        assertEquals(SealBoardActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A picture that passes the name check is saved as safe; one kept after failing it, as unsafe. */
    @Test
    public void onlyAPictureKeptAfterFailingTheNameCheckIsUnsafe() throws Exception {
        jobs.logIn("13800000041", "secret123", "钱九");
        // A one-element array lets the handler lambda read a value the test flips between the two
        // runs.
        boolean[] match = {true};
        // The validate endpoint answers with isMatch from the array and the signatory's name as
        // the actual value.
        jobs.server.register("seal/signature/validate", (call, reply) -> reply.result(new JSONObject().put("isMatch", match[0]).put("actualVal", "钱九")));
        Signatory signatory = new Gson().fromJson("{\"type\":\"PERSONAL\",\"tenantName\":\"钱九\",\"signatureVerifiable\":true}", Signatory.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureEditActivityNew.class)
                .putExtra("currentSignatory", signatory).putExtra("signatureDowngradeType", "CONTINUE");
        // A blank 200×100 picture, the same size the board uploads; both runs use it and the same
        // intent, so only the server's answer differs.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

        SignatureEditActivityNew matched = Robolectric.buildActivity(SignatureEditActivityNew.class, intent).setup().get();
        // Verification is called directly with a null first argument, skipping the drawing step.
        matched.verifySealSignature(null, picture);
        SealJobs.waitFor(matched::isFinishing);
        // With isMatch true, the screen finishes at once and the returned Seal is not unsafe.
        assertFalse(((Seal) shadowOf(matched).getResultIntent().getSerializableExtra("seal")).isUnsafe());

        match[0] = false;
        SignatureEditActivityNew kept = Robolectric.buildActivity(SignatureEditActivityNew.class, intent).setup().get();
        kept.verifySealSignature(null, picture);
        // With isMatch false a dialog opens; the test waits for its cancel view, clicks it, and
        // the screen finishes with an unsafe Seal.
        SealJobs.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        SealJobs.waitFor(kept::isFinishing);
        assertTrue(((Seal) shadowOf(kept).getResultIntent().getSerializableExtra("seal")).isUnsafe());
    }

    /** A stroke across the pad, as a finger draws it. */
    private static void draw(View pad) {
        // All events share one down time: down at (10,10), ten moves 20 ms apart, each +15 in x
        // and +5 in y, so the tenth reaches (160,60) at 200 ms, then up at (160,60) at 250 ms.
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, 10 + 15 * i, 10 + 5 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, 160, 60, 0));
    }
}
