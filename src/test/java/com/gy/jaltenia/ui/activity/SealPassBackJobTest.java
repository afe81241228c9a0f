/*
 * Follows the photo step after an approved seal use. SealJobs sets up two users, a company and a
 * seal, and actAs switches which user and company the calls act as. The employee applies, the
 * admin approves, then the employee acts again. The pass-back screen is built from the request's
 * detail, the camera result is handed back by hand with a JPEG written by photo, and the submit is
 * repeated while the screen shows a toast. Last, the usage-photo screen is built from the fetched
 * detail and must list one image.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.physical.PhysealUsingDetailActivity;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Seals;

/**
 * Job 39b: after an approved use, the employee takes a photo on the pass-back screen and submits
 * it; the server keeps it with the request, and the usage-photo screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SealPassBackJobTest {

    @Rule
    public final SealJobs jobs = new SealJobs();

    @Test
    public void photoAfterSealingIsKeptAndShown() throws Exception {
        UserInfo employee = jobs.logIn("13800000035", "secret123", "蒋七");
        UserInfo admin = jobs.logIn("13800000034", "secret123", "沈八");
        String company = jobs.company("13800000034", "壬癸制造有限公司");
        jobs.companies.join(company, "13800000035");
        String sealId = jobs.seals.addPhysicalSeal(company, "公章", "C4:7F:51:00:00:05", "VERSION_ONE", "13800000034");
        // The order of these calls matters: apply as the employee, approve as the admin, then
        // switch back so the detail and the submit act as the employee.
        SealJobs.actAs(employee, company);
        String id = SealJobs.apply("租赁合同用印");
        SealJobs.actAs(admin, company);
        // Approval names the seal, so the request's detail then carries that seal's device and
        // authorisation.
        SealJobs.approve(id, sealId);
        SealJobs.actAs(employee, company);

        // As the seal-use screen's photo button opens it.
        SealRequest request = SealJobs.detail(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SealPassBackActivity.class)
                .putExtra("sealUsageId", id).putExtra("blueToothMac", request.getDevice().getBluetoothNo())
                .putExtra("sealAuthId", request.getSealAuth().getId());
        SealPassBackActivity passBack = Robolectric.buildActivity(SealPassBackActivity.class, intent).setup().visible().get();
        passBack.findViewById(R.id.camera_empty).performClick();
        // The camera start is captured rather than run, and its requestCode is reused below so the
        // result reaches the same handler.
        ShadowActivity.IntentForResult camera = shadowOf(passBack).getNextStartedActivityForResult();
        assertEquals(PassBackCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = photo(new File(passBack.getCacheDir(), "seal_photo.jpg"));
        // The result carries mode 1 and the photo's path under "INTENT_EXTRA", as the screen reads
        // them from the camera.
        shadowOf(passBack).callOnActivityResult(camera.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("mode", 1).putExtra("INTENT_EXTRA", photo.getPath()));

        // Submit; while the photo is still being compressed the screen asks to wait.
        Seals.Usage usage = jobs.seals.usage(id);
        // The loop allows up to 20 submits. Each one clears the toasts, clicks submit, and waits
        // for either a stored image or a new toast. After a toast, the inner loop runs letRun 20
        // times, because the toast is not cleared inside it, and then the test submits again.
        for (int i = 0; i < 20 && usage.afterImages.isEmpty(); i++) {
            ShadowToast.reset();
            passBack.findViewById(R.id.tv_right).performClick();
            SealJobs.waitFor(() -> !usage.afterImages.isEmpty() || ShadowToast.getLatestToast() != null);
            for (int wait = 0; wait < 20 && ShadowToast.getLatestToast() != null; wait++) {
                SealJobs.letRun();
            }
        }
        // Exactly one image is held, so the retries did not store a photo twice.
        assertEquals(1, usage.afterImages.size());
        // The screen finishes once the submit has been accepted.
        SealJobs.waitFor(passBack::isFinishing);

        // The usage photos, as the seal-use screen's photo row opens them.
        request = SealJobs.detail(id);
        // "INTENT_EXTRA" carries the images taken after use and "INTENT_SEAL_USER" carries the
        // seal logs, both from the fetched detail.
        Intent photos = new Intent(RuntimeEnvironment.getApplication(), PhysealUsingDetailActivity.class)
                .putExtra("INTENT_EXTRA", request.getAfterImages()).putExtra("INTENT_SEAL_USER", request.getSealLogs());
        PhysealUsingDetailActivity shown = Robolectric.buildActivity(PhysealUsingDetailActivity.class, photos).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_pic_holder).getVisibility());
        // One adapter item for the one photo that was submitted.
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Writes a 60×80 grey ARGB_8888 bitmap to the file as a JPEG at quality 90, creating the
     * folders first, and returns the same file.
     */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
