package com.gy.jaltenia.contract.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.ui.activity.FileManagerActivity;
import com.gy.jaltenia.ui.fragment.ContractJobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Job 36: a contract is drafted from a file with a Chinese name, with the user as signatory, and sent. */
@RunWith(RobolectricTestRunner.class)
public class ContractStartJobTest {

    @Rule
    public final ContractJobs jobs = new ContractJobs();

    @Test
    public void draftFromFileAndSend() throws Exception {
        jobs.logIn("13800000036", "secret123", "赵六");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(start.getWindow().getDecorView(), "赵六") != null);

        // Add a document: the file row's add item, then "document" in the source list.
        clickable(start.findViewById(R.id.file_holder).findViewById(R.id.item)).performClick();
        ContractJobs.waitFor(() -> shownDialog(start) != null);
        ListView sources = null;
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                sources = f.getView().findViewById(R.id.content_item_choose);
            }
        }
        assertNotNull(sources);
        String[] titles = start.getResources().getStringArray(R.array.file_resources_with_template);
        int document = java.util.Arrays.asList(titles).indexOf(start.getString(R.string.common_document));
        sources.performItemClick(null, document, document);
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        ContractJobs.pickPdf(start, pick, "设备采购合同.pdf");
        ContractJobs.waitFor(() -> false);

        EditText subject = start.findViewById(R.id.contract_name).findViewById(R.id.et_name);
        subject.setText("采购合同");
        start.findViewById(R.id.next).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        Activity position = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ContractJobs.waitFor(() -> false);
        // Send, and confirm sending in the dialog that asks: the contract opens in its detail.
        position.findViewById(R.id.header_right_text).performClick();
        ContractJobs.waitFor(() -> shownDialog((android.support.v4.app.FragmentActivity) position) != null);
        View confirm = null;
        for (Fragment f : ((android.support.v4.app.FragmentActivity) position).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                confirm = f.getView().findViewById(R.id.positive);
            }
        }
        assertNotNull(confirm);
        confirm.performClick();
        Intent[] detail = new Intent[1];
        ContractJobs.waitFor(() -> (detail[0] = shadowOf(position).getNextStartedActivity()) != null);
        assertEquals(ContractDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        ContractDetailActivity shown = Robolectric.buildActivity(ContractDetailActivity.class, detail[0]).setup().get();
        ContractJobs.waitFor(() -> ContractJobs.findText(shown.getWindow().getDecorView(), "采购合同") != null);
        assertNotNull(ContractJobs.findText(shown.getWindow().getDecorView(), "采购合同"));
        // The file's Chinese name went up in its header, and the server keeps it as the document's title.
        assertNotNull(ContractJobs.findText(shown.getWindow().getDecorView(), "设备采购合同"));
    }

    private static View shownDialog(android.support.v4.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
