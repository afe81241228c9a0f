package com.gy.jaltenia.contract.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.contract.start.AppointSignPositionActivity;
import com.gy.jaltenia.business.physical.SealJobs;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.FileManagerActivity;
import com.gy.jaltenia.ui.activity.MainActivity;
import com.gy.jaltenia.ui.activity.SignatoryAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Categories;
import server.Companies;
import server.Contracts;
import server.Seals;
import server.Signing;


/** Job 36: a contract is drafted from a file with a Chinese name, with the user as signatory, and sent. */
@RunWith(RobolectricTestRunner.class)
public class ContractStartJobTest {

    private final Companies companies = new Companies();
    private final Categories categories = new Categories();
    private final Contracts contracts = new Contracts();
    @Rule
    public final JobServer jobs = new JobServer(contracts, companies, categories, new Seals(), new Signing());

    @Test
    public void draftFromFileAndSend() throws Exception {
        jobs.logIn("13800000036", "secret123", "赵六");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        JobServer.waitFor(() -> JobServer.findText(start.getWindow().getDecorView(), "赵六") != null);
        addDocument(start, "设备采购合同.pdf");

        EditText subject = start.findViewById(R.id.contract_name).findViewById(R.id.et_name);
        subject.setText("采购合同");
        start.findViewById(R.id.next).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertNotNull(next);
        Activity position = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        JobServer.waitFor(() -> false);
        // Send, and confirm sending in the dialog that asks: the contract opens in its detail.
        Intent detail = send(position);
        ContractDetailActivity shown = Robolectric.buildActivity(ContractDetailActivity.class, detail).setup().get();
        JobServer.waitFor(() -> JobServer.findText(shown.getWindow().getDecorView(), "采购合同") != null);
        assertNotNull(JobServer.findText(shown.getWindow().getDecorView(), "采购合同"));
        // The file's Chinese name went up in its header, and the server keeps it as the document's title.
        assertNotNull(JobServer.findText(shown.getWindow().getDecorView(), "设备采购合同"));
    }

    /**
     * Issue 19's trial, in a company whose admin set two categories: from the home screen's start
     * button, category 劳务合同 picked, two files and a second signatory, then the positions screen,
     * where the company's seal is placed (the seal menu offers the across-page seal) and the
     * signatory's signature; sent, the server holds it in that category, and the sender's and the
     * signatory's home lists show it with its signatories.
     */
    @Test
    public void companyContractThroughPositions() throws Exception {
        UserInfo sender = jobs.logIn("13800000362", "secret123", "孙七");
        String company = companies.found("13800000362", "星河科技", "孙七", "91310000555555555X");
        SealJobs.activate(company);
        categories.category(company, "采购合同", "CONTRACT", true);
        String labour = categories.category(company, "劳务合同", "CONTRACT", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = home(sender);
        main.findViewById(R.id.btn_start).performClick();
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class, JobServer.nextStarted(main)).setup().visible().get();
        JobServer.waitFor(() -> start.findViewById(R.id.category) != null && "采购合同".contentEquals(((TextView) start.findViewById(R.id.category)).getText()));
        TextView category = start.findViewById(R.id.category);

        category.performClick();
        Intent pick = JobServer.nextStarted(start);
        CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class, pick).setup().get();
        JobServer.waitFor(() -> JobServer.findText(list.getWindow().getDecorView(), "劳务合同") != null);
        clickableParent(JobServer.findText(list.getWindow().getDecorView(), "劳务合同")).performClick();
        JobServer.waitFor(list::isFinishing);
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The screen binds the category's draft once the server answers.
        JobServer.waitFor(() -> !start.progressDialog.isShowing());
        assertEquals("劳务合同", category.getText().toString());

        addDocument(start, "劳务合同.pdf");
        addDocument(start, "附件.pdf");
        start.findViewById(R.id.signatory_holder).findViewById(R.id.add_person_signatory_holder).performClick();
        Intent add = JobServer.nextStarted(start);
        SignatoryAddActivity signatory = Robolectric.buildActivity(SignatoryAddActivity.class, add).setup().get();
        ((EditText) signatory.findViewById(R.id.name_edit_signatory)).setText("周九");
        ((EditText) signatory.findViewById(R.id.account)).setText("13900000362");
        signatory.findViewById(R.id.header_right_text).performClick();
        JobServer.waitFor(signatory::isFinishing);
        shadowOf(start).receiveResult(add, Activity.RESULT_OK, shadowOf(signatory).getResultIntent());
        ((EditText) start.findViewById(R.id.contract_name).findViewById(R.id.et_name)).setText("劳务合同");
        start.findViewById(R.id.next).performClick();
        Intent positions = JobServer.nextStarted(start);
        AppointSignPositionActivity position = Robolectric.buildActivity(AppointSignPositionActivity.class, positions).setup().visible().get();

        // The company's seal first (the seal menu offers the across-page seal beside it), then the signatory's signature.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) position.findViewById(R.id.picker)).getChildAt(0);
        View pages = position.findViewById(R.id.content);
        for (int i = 0; i < pickers.getChildCount(); i++) {
            pickers.getChildAt(i).performClick();
            // Taps 300 ms apart or less are a double tap.
            Thread.sleep(300);
            // Each on its own spot of the page.
            long now = SystemClock.uptimeMillis();
            float y = pages.getHeight() * (i + 1) / 3f;
            pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pages.getWidth() / 2f, y, 0));
            pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pages.getWidth() / 2f, y, 0));
            // The menu shows (a layout pass), then its seal item is tapped.
            JobServer.letRun();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, menu.findViewById(R.id.tv_across).getVisibility());
            menu.findViewById(R.id.tv_seal).performClick();
            JobServer.letRun();
        }
        String id = send(position).getStringExtra("INTENT_EXTRA");

        assertEquals(labour, contracts.params(id).getString("categoryId"));
        String signatories = main.getString(R.string.contract_list_item_signatory, "周九");
        assertListed(home(sender), signatories);
        assertListed(home(jobs.logIn("13900000362", "secret123", "周九")), signatories);
    }

    /**
     * A signatory added, then dragged above the user's own row; deleting the moved row removes
     * that signatory, not the one now at its old place.
     */
    @Test
    public void deleteSignatoryAfterDrag() throws Exception {
        jobs.logIn("13800000363", "secret123", "钱八");
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().visible().get();
        View decor = start.getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(decor, "钱八") != null);
        View holder = start.findViewById(R.id.signatory_holder);
        holder.findViewById(R.id.add_person_signatory_holder).performClick();
        Intent add = JobServer.nextStarted(start);
        SignatoryAddActivity signatory = Robolectric.buildActivity(SignatoryAddActivity.class, add).setup().get();
        ((EditText) signatory.findViewById(R.id.name_edit_signatory)).setText("周九");
        ((EditText) signatory.findViewById(R.id.account)).setText("13900000363");
        signatory.findViewById(R.id.header_right_text).performClick();
        JobServer.waitFor(signatory::isFinishing);
        shadowOf(start).receiveResult(add, Activity.RESULT_OK, shadowOf(signatory).getResultIntent());
        JobServer.waitFor(() -> JobServer.findText(decor, "周九") != null);

        // The drag passes 周九's row over the user's row, as the touch helper reports it.
        View row = JobServer.findText(decor, "周九");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        ((com.gy.jaltenia.util.drag.DragAdapterListener) list.getAdapter()).onMove(1, 0);
        JobServer.letRun();
        row.findViewById(R.id.tv_delete).performClick();
        JobServer.waitFor(() -> shownDialog(start) != null);
        shownDialog(start).findViewById(R.id.tv_delete).performClick();
        JobServer.letRun();

        assertNull(JobServer.findText(decor, "周九"));
        assertNotNull(JobServer.findText(decor, "钱八"));
    }

    private static MainActivity home(UserInfo user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_EXTRA", user);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The home list shows the row of the contract 劳务合同 with that line of signatories. */
    private static void assertListed(MainActivity main, String signatories) throws Exception {
        View list = main.getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(list, "劳务合同") != null);
        View row = JobServer.findText(list, "劳务合同");
        while (row.findViewById(R.id.signatory) == null) {
            row = (View) row.getParent();
        }
        assertEquals(signatories, ((TextView) row.findViewById(R.id.signatory)).getText().toString());
    }

    /** The file row's add item, then "document" in the source list, and that PDF picked in the file manager. */
    private static void addDocument(ContractStartActivity start, String name) throws Exception {
        // The add item is the list's last row, below the files.
        RecyclerView files = start.findViewById(R.id.file_holder);
        files.scrollToPosition(files.getAdapter().getItemCount() - 1);
        JobServer.letRun();
        addItem(files).performClick();
        JobServer.waitFor(() -> shownDialog(start) != null);
        ListView sources = shownDialog(start).findViewById(R.id.content_item_choose);
        String[] titles = start.getResources().getStringArray(R.array.file_resources_with_template);
        int document = java.util.Arrays.asList(titles).indexOf(start.getString(R.string.common_document));
        sources.performItemClick(null, document, document);
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        JobServer.pickPdf(start, pick, name);
        View decor = start.getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(decor, name) != null && JobServer.findText(decor, start.getString(R.string.upload_wait)) == null
                && JobServer.findText(decor, start.getString(R.string.upload_progress)) == null);
    }

    /** Sends on the positions screen and confirms in the dialog that asks; the contract's detail it opens. */
    private static Intent send(Activity position) throws Exception {
        android.support.v4.app.FragmentActivity screen = (android.support.v4.app.FragmentActivity) position;
        position.findViewById(R.id.header_right_text).performClick();
        JobServer.waitFor(() -> shownDialog(screen) != null);
        View confirm = shownDialog(screen).findViewById(R.id.positive);
        assertNotNull(confirm);
        confirm.performClick();
        Intent detail = JobServer.nextStarted(position);
        assertEquals(ContractDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    private static View shownDialog(android.support.v4.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static View clickableParent(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The file list's add item: the row item that reacts to a tap (a file's row has one that does not). */
    private static View addItem(View view) {
        if (view.getId() == R.id.item && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = addItem(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
