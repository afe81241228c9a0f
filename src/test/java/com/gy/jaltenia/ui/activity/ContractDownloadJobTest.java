/*
 * Checks the contract download path with the SigningJobs rule. A contract is sent, its detail
 * screen opens and the header's menu dialog offers download. ContractDownloadActivity then fetches
 * the document into the app's download folder, under the contract id. The test reads the landed
 * file's bytes and confirms that FileDownloadManegeActivity shows its name. shownDialog finds the
 * menu among the support fragments.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.SigningJobs;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 37: from the contract's detail the user downloads its document; the file lands in the
 * download folder with the uploaded content, and the downloads screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDownloadJobTest {

    @Rule
    public final SigningJobs jobs = new SigningJobs();

    @Test
    public void downloadDocumentAndListIt() throws Exception {
        jobs.logIn("13800000037", "secret123", "吴九");
        // Sent without an attachment argument; the returned id also names the download subfolder
        // checked below.
        String id = jobs.send("采购合同", "13800000037", "吴九");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("INTENT_EXTRA", id);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, open).setup().get();
        // The title appearing shows the detail has loaded before its menu is used.
        SigningJobs.waitFor(() -> SigningJobs.findText(detail.getWindow().getDecorView(), "采购合同") != null);

        // The header's "more" menu, then "download".
        detail.findViewById(R.id.header_right_text).performClick();
        // The menu is a DialogFragment shown asynchronously, so the test polls until one is
        // visible.
        SigningJobs.waitFor(() -> shownDialog(detail) != null);
        shownDialog(detail).findViewById(R.id.download).performClick();
        Intent next = SigningJobs.nextStarted(detail);
        assertEquals(ContractDownloadActivity.class.getName(), next.getComponent().getClassName());

        ContractDownloadActivity download = Robolectric.buildActivity(ContractDownloadActivity.class, next).setup().get();
        // The download button is looked up inside the contract file block, so the item_tv_download
        // under that block is the one clicked.
        download.findViewById(R.id.ll_contract_file_root).findViewById(R.id.item_tv_download).performClick();
        // Files are expected in the download directory, under the contract id, in a "contract"
        // folder.
        File folder = new File(FileUtils.getDownloadDir(download), id + "/contract");
        // listAllFiles is read again on each poll until at least one file appears.
        SigningJobs.waitFor(() -> FileUtils.listAllFiles(folder.getPath()).size() > 0);
        File landed = FileUtils.listAllFiles(folder.getPath()).get(0);
        // The stored document is a minimal PDF header line; reading back exactly those bytes shows
        // the content was written unchanged.
        assertEquals("%PDF-1.4\n", new String(Files.readAllBytes(landed.toPath()), "UTF-8"));

        // Built after the download, so its listing reads the folder with the new file already in
        // it.
        FileDownloadManegeActivity files = Robolectric.buildActivity(FileDownloadManegeActivity.class).setup().get();
        assertNotNull(SigningJobs.findText(files.getWindow().getDecorView(), landed.getName()));
    }

    /**
     * Returns the view of the first visible DialogFragment, or null while none is shown.
     */
    private static View shownDialog(ContractDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }
}
