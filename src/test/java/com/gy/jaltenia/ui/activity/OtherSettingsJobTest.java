/*
 * Checks two settings with one logged-in user. Clearing the cache, confirmed in the
 * ThemeDialogFragment that the button raises, must delete a file under the cache's image folder.
 * It must keep that folder and a file under the folder named after the user's account. Then the
 * notification screen is opened from settings, and switching push off must leave PrefUtils still
 * reporting push open. The file helper creates the files before the click so there is something to
 * delete.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Switch;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 55's settings with behaviour: clearing the cache deletes cached files but keeps the
 * folders and the logged-in user's own folder; turning push off asks the push service, whose
 * stand-in answers that none is there, so the stored choice stays on.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingsJobTest {

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void cacheIsClearedAndPushStaysOn() throws Exception {
        jobs.logIn("13800000055", "secret123", "秦五");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File cached = file(settings.getCacheDir(), "image", "contract.png");
        File own = file(settings.getCacheDir(), "13800000055", "draft.pdf");

        settings.findViewById(R.id.clear_cache_setting).performClick();
        // letRun lets the confirm dialog be added before the fragment list is searched for it.
        JobServer.letRun();
        // The test clicks the positive button of each ThemeDialogFragment found, which confirms
        // the clearing.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeDialogFragment) {
                fragment.getView().findViewById(R.id.tv_bottom_positive).performClick();
            }
        }
        // The deletion runs in the background, so the test polls for it.
        JobServer.waitFor(() -> !cached.exists());
        assertFalse(cached.exists());
        // The file is gone, but its folder must still be there.
        assertTrue(cached.getParentFile().isDirectory());
        // This folder's name is the logged-in account, and its file must survive the clear.
        assertTrue(own.exists());

        settings.findViewById(R.id.notification_setting).performClick();
        Intent next = JobServer.nextStarted(settings);
        assertEquals(NotificationSettingActivity.class.getName(), next.getComponent().getClassName());
        NotificationSettingActivity notification = Robolectric.buildActivity(NotificationSettingActivity.class, next).setup().get();
        Switch push = notification.findViewById(R.id.switch_notification);
        assertTrue(push.isChecked());
        // Switching it off in the view does not change the stored choice, which still reports push
        // as open.
        push.setChecked(false);
        assertTrue(PrefUtils.isOpenUmengPush());
    }

    /**
     * Creates the folder if needed and an empty file in it, then returns the file. createNewFile's
     * result is not checked, so a file that already exists is left as it is.
     */
    private static File file(File dir, String folder, String name) throws Exception {
        File file = new File(new File(dir, folder), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }
}
