/*
 * Drives the attachment path end to end under Robolectric. A SigningJobs rule supplies a logged-in
 * user, a sent contract and a fake signing server. The test opens the contract's detail screen and
 * follows its button into AttachmentUploadActivity, then picks a document source from a dialog
 * list and a PDF through the file manager. It checks the server's stored file before and after the
 * close mark is clicked. The two helpers find views the screens create at run time: the dialog's
 * list and the clickable ancestor of a text. A second test builds the upload screen with no intent
 * extras and expects it to finish.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.SigningJobs;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Job 34: a signatory asked for an attachment opens it from the contract's detail, puts a file
 * into it (the server holds it, and the list shows who put it) and takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadJobTest {

    /**
     * The rule holds the fake server state read through jobs.signing; JUnit makes a new test
     * object, and so a new rule, for each test method.
     */
    @Rule
    public final SigningJobs jobs = new SigningJobs();

    @Test
    public void addAndClearAttachment() throws Exception {
        jobs.logIn("13800000034", "secret123", "周八");
        // The returned id keys both the detail intent and every server lookup below; the
        // attachment name passed here reappears in the upload screen's row title.
        String id = jobs.send("租房合同", "13800000034", "周八", "身份证复印件");
        // Granted ahead on the shadow application, so a storage permission check in these screens
        // passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("INTENT_EXTRA", id);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, open).setup().get();
        View button = detail.findViewById(R.id.right_btn);
        // Polls until the button is visible and carries the tag 6 that the screen sets on it; only
        // then is it clicked.
        SigningJobs.waitFor(() -> button.getVisibility() == View.VISIBLE && Integer.valueOf(6).equals(button.getTag()));
        button.performClick();
        // Robolectric records a started activity rather than running it, so the test reads the
        // intent and builds the next screen from it itself.
        Intent next = SigningJobs.nextStarted(detail);
        assertEquals(AttachmentUploadActivity.class.getName(), next.getComponent().getClassName());

        // The attachment's row, "document" in the source list, and the file picked.
        AttachmentUploadActivity upload = Robolectric.buildActivity(AttachmentUploadActivity.class, next).setup().get();
        // Formatted from the same string resource the screen uses, with index "1" and the
        // attachment name, so the search text matches the row in any locale.
        String row = upload.getString(R.string.attachment_head_title, "1", "身份证复印件");
        SigningJobs.waitFor(() -> SigningJobs.findText(upload.getWindow().getDecorView(), row) != null);
        // findText returns the text view itself; clickableAround climbs to the ancestor that owns
        // the click listener.
        clickableAround(SigningJobs.findText(upload.getWindow().getDecorView(), row)).performClick();
        SigningJobs.waitFor(() -> sourceList(upload) != null);
        String[] sources = upload.getResources().getStringArray(R.array.file_attachment_resources);
        // The source's position is found by its label rather than fixed, so reordering the array
        // keeps the test valid; indexOf gives -1 if the label is absent.
        int document = java.util.Arrays.asList(sources).indexOf(upload.getString(R.string.common_document));
        // No item view is passed; position and id are both the looked-up index.
        sourceList(upload).performItemClick(null, document, document);
        Intent pick = SigningJobs.nextStarted(upload);
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        SigningJobs.pickPdf(upload, pick, "idcard.pdf");
        // The upload runs asynchronously, so the test polls the server under the key made of the
        // contract id plus "-0-0" before asserting.
        SigningJobs.waitFor(() -> jobs.signing.attachmentFile(id + "-0-0") != null);
        assertEquals("idcard.pdf", jobs.signing.attachmentFile(id + "-0-0"));

        // Its close mark takes the file out again.
        upload.getWindow().getDecorView().findViewById(R.id.close_imageview).performClick();
        SigningJobs.waitFor(() -> jobs.signing.attachmentFile(id + "-0-0") == null);
        assertNull(jobs.signing.attachmentFile(id + "-0-0"));
    }

    @Test
    public void withoutStoredContractTheScreenCloses() {
        // With no extras there is no contract for the screen; setup runs onCreate, by whose end
        // the activity has finished itself.
        AttachmentUploadActivity upload = Robolectric.buildActivity(AttachmentUploadActivity.class).setup().get();
        assertTrue(upload.isFinishing());
    }

    /**
     * Returns the list from the first DialogFragment whose view contains it, or null while the
     * dialog has no view yet, which the waitFor above relies on.
     */
    private static ListView sourceList(AttachmentUploadActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.content_item_choose) != null) {
                return f.getView().findViewById(R.id.content_item_choose);
            }
        }
        return null;
    }

    /**
     * Precondition: some ancestor has a click listener, since the loop walks parents with no stop
     * at the root.
     */
    private static View clickableAround(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
