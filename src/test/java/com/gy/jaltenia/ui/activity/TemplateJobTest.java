/*
 * Takes one contract from the start screen to sending. It adds a document chosen from the template
 * list, a PDF file beside it and a second signatory, fills the template's sender parameter through
 * its web page, places a signature for each signatory, and confirms the send. The Categories and
 * Contracts server parts are kept in fields so the test can seed the template, fill its parameter,
 * and later read back the draft's documents, parameters and status. Each screen is built from the
 * intent the one before started, and its result goes back through receiveResult. The static
 * helpers find a shown dialog fragment, tap a view's centre and search a view tree for a view with
 * a click listener.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.contract.start.AppointSignPositionActivity;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.UserInfo;

import org.json.JSONArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import server.Categories;
import server.Contracts;
import server.Signing;

/** Job 36b: a document from the user's template, its sender parameter filled on the parameter page, in the contract being started. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobTest {

    /**
     * Kept in a field as well as given to the rule, so the test can seed the template and fill its
     * parameter on the server.
     */
    private final Categories categories = new Categories();
    /**
     * Read at the end for the draft's documents, the parameter value and the status.
     */
    private final Contracts contracts = new Contracts();
    /**
     * The rule's server is built from the two parts above and a Signing part.
     */
    @Rule
    public final JobServer jobs = new JobServer(contracts, categories, new Signing());

    @Test
    public void documentFromTemplateWithParameter() throws Exception {
        UserInfo sender = jobs.logIn("13800000361", "secret123", "钱八");
        // Seeds a template in the sender's account, titled as the list row found below, with the
        // one parameter this test fills later.
        categories.template("13800000361", "租赁合同", "甲方地址", "0");
        // Grants storage write on the shadow application before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        // Waits for the sender's name so the user has loaded before the file row is used.
        JobServer.waitFor(() -> JobServer.findText(start.getWindow().getDecorView(), "钱八") != null);

        // The file row's add item, then "template" in the source list.
        Intent pick = addFrom(start, 3);
        // The intent from the "template" row of the source list builds the template list.
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, pick).setup().get();
        // The template the user made on the web is listed; check it and confirm.
        JobServer.waitFor(() -> JobServer.findText(list.getWindow().getDecorView(), "租赁合同") != null);
        View row = JobServer.findText(list.getWindow().getDecorView(), "租赁合同");
        // The title is in a child text view, so the loop climbs parents until it reaches the view
        // that holds the row's click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // R.id.function confirms the checked template, and the list then finishes with its result.
        list.findViewById(R.id.function).performClick();
        JobServer.waitFor(list::isFinishing);
        // The list's result is handed back by hand, against the pick intent that opened it.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        TextView paramsInfo = start.findViewById(R.id.file_params_info_text);
        // With one parameter still unfilled, the info line shows the count form of the string,
        // with "1".
        assertEquals(start.getString(R.string.modifi_params_number, "1"), paramsInfo.getText().toString());

        // A file beside it ("document" in the source list), and a second signatory.
        Intent file = addFrom(start, 2);
        File pdf = JobServer.pickPdf(start, file, "annex.pdf");
        View decor = start.getWindow().getDecorView();
        // The upload is treated as done once the file's name shows and neither the waiting text
        // nor the progress text is on screen.
        JobServer.waitFor(() -> JobServer.findText(decor, pdf.getName()) != null && JobServer.findText(decor, start.getString(R.string.upload_wait)) == null
                && JobServer.findText(decor, start.getString(R.string.upload_progress)) == null);
        start.findViewById(R.id.signatory_holder).findViewById(R.id.add_person_signatory_holder).performClick();
        Intent add = JobServer.nextStarted(start);
        SignatoryAddActivity signatory = Robolectric.buildActivity(SignatoryAddActivity.class, add).setup().get();
        ((EditText) signatory.findViewById(R.id.name_edit_signatory)).setText("周九");
        ((EditText) signatory.findViewById(R.id.account)).setText(RECEIVER);
        // Confirms the signatory. RECEIVER is a mobile number, so the page finishes with a result.
        signatory.findViewById(R.id.header_right_text).performClick();
        JobServer.waitFor(signatory::isFinishing);
        // The new signatory goes back to the start screen in the same way as the template pick.
        shadowOf(start).receiveResult(add, Activity.RESULT_OK, shadowOf(signatory).getResultIntent());

        // Next: the sender's parameter is unfilled, so the draft is saved and its parameter page opens.
        EditText subject = start.findViewById(R.id.contract_name).findViewById(R.id.et_name);
        // A subject is typed before Next. It is also the text later looked for on both users' home
        // screens.
        subject.setText("租赁合同");
        // Because the sender's parameter is unfilled, Next saves a draft and opens the parameter
        // page rather than the sign positions.
        start.findViewById(R.id.next).performClick();
        Intent param = JobServer.nextStarted(start);
        assertEquals(TemplateEditParamActivity.class.getName(), param.getComponent().getClassName());
        // The extra is an ArrayList of Document. Its first entry is the template's document, and
        // its contract id is the saved draft's id.
        Document document = ((ArrayList<Document>) param.getSerializableExtra("INTENT_EXTRA")).get(0);
        String draftId = document.getContractId();
        // The page's URL carries the draft id in its path, followed by a query string.
        assertTrue(param.getStringExtra("intent_webview_url").contains("contract/parameter/" + draftId + "?"));
        // The saved draft already holds this document as its first one.
        assertEquals(document.getId(), contracts.params(draftId).getJSONArray("documents").getJSONObject(0).getString("id"));

        // The page saves the value and answers through the "android" bridge; the draft is read again.
        TemplateEditParamActivity page = Robolectric.buildActivity(TemplateEditParamActivity.class, param).setup().get();
        // Writes the parameter value on the server before the bridge reports success, because the
        // draft is read again after that report.
        categories.fillParam(document.getId(), "甲方地址", "上海市");
        WebView web = page.findViewById(R.id.content_webview);
        ((TemplateEditParamActivity.JsParamBridge) shadowOf(web).getJavascriptInterface("android")).saveParam(true, "ok");
        // The answer finishes the page at once, so no wait is needed before this check.
        assertTrue(page.isFinishing());
        shadowOf(start).receiveResult(param, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // Once the draft is read again, the info line drops the count and shows the plain string.
        JobServer.waitFor(() -> start.getString(R.string.modifi_params).contentEquals(paramsInfo.getText()));
        assertEquals(start.getString(R.string.modifi_params), paramsInfo.getText().toString());

        // Next now reads "next: location": the sign positions, a signature for each signatory on the
        // template's page, then send.
        assertEquals(start.getString(R.string.contract_start_next_location), ((TextView) start.findViewById(R.id.next)).getText().toString());
        // With the parameter filled, Next opens the sign positions page.
        start.findViewById(R.id.next).performClick();
        Intent positions = JobServer.nextStarted(start);
        AppointSignPositionActivity position = Robolectric.buildActivity(AppointSignPositionActivity.class, positions).setup().get();
        // The picker's first child holds one entry per signatory. The loop below selects each in
        // turn and places its signature.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) position.findViewById(R.id.picker)).getChildAt(0);
        View pages = position.findViewById(R.id.content);
        for (int i = 0; i < pickers.getChildCount(); i++) {
            pickers.getChildAt(i).performClick();
            // Taps 300 ms apart or less are a double tap.
            Thread.sleep(300);
            // A tap in the middle of the page view is expected to show the placing menu, checked
            // on the next lines.
            tap(pages);
            // The shadow application keeps the most recently shown popup window.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            // tv_seal places the selected signatory's signature at the tapped point.
            menu.getContentView().findViewById(R.id.tv_seal).performClick();
        }
        position.findViewById(R.id.header_right_text).performClick();
        // Confirming the positions shows a dialog, and its positive button sends the contract.
        JobServer.waitFor(() -> dialog(position) != null);
        dialog(position).findViewById(R.id.positive).performClick();
        // Sending leads from the positions page to the contract detail page.
        Intent detail = JobServer.nextStarted(position);
        assertEquals(ContractDetailActivity.class.getName(), detail.getComponent().getClassName());

        // On the server: the template's document with its filled parameter, and the file.
        JSONArray documents = contracts.params(draftId).getJSONArray("documents");
        // Two documents: the template's document first, then the uploaded file.
        assertEquals(2, documents.length());
        assertEquals(document.getId(), documents.getJSONObject(0).getString("id"));
        // The value written before the bridge call is stored as the template document's first
        // parameter.
        assertEquals("上海市", documents.getJSONObject(0).getJSONArray("params").getJSONObject(0).getString("value"));
        // SIGNING status shows the draft was sent, not only saved.
        assertEquals("SIGNING", contracts.status(draftId));
        assertListed(sender);
        // Logging in with the receiver's number gives that user's UserInfo, so the contract is
        // also checked on the receiver's home screen.
        assertListed(jobs.logIn(RECEIVER, "secret123", "周九"));
    }

    /**
     * Typed as the second signatory's contact, then used to log in as that signatory at the end.
     */
    private static final String RECEIVER = "13900000361";

    /** The home screen of that user lists the contract. */
    private static void assertListed(UserInfo user) throws Exception {
        // MainActivity takes the user from the "INTENT_EXTRA" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_EXTRA", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits for the subject typed on the start screen to be listed.
        JobServer.waitFor(() -> JobServer.findText(main.getWindow().getDecorView(), "租赁合同") != null);
        assertNotNull(JobServer.findText(main.getWindow().getDecorView(), "租赁合同"));
    }

    /** The file row's add item, then that source in the list it shows; the screen the source opens. */
    private static Intent addFrom(ContractStartActivity start, int source) throws Exception {
        // The add item's click listener may sit on a child view, so clickable searches for it.
        clickable(start.findViewById(R.id.file_holder).findViewById(R.id.item)).performClick();
        // Tapping the add item shows a dialog fragment whose list holds the sources.
        JobServer.waitFor(() -> dialog(start) != null);
        ((ListView) dialog(start).findViewById(R.id.content_item_choose)).performItemClick(null, source, source);
        // The chosen source starts its own screen, whose intent is returned for the caller to
        // build.
        return JobServer.nextStarted(start);
    }

    /**
     * Returns the view of the first visible dialog fragment, or null when none is shown. waitFor
     * polls it until non-null.
     */
    private static View dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View view) {
        // Both events share one down time. The up comes 50 ms after the down, at the same centre
        // point, so they form a single short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * Depth first: a view with a listener, or a view that has no children, is returned as is.
     * Otherwise the first child subtree that yields a view with a listener wins. For example, a
     * layout without a listener holding a text view that has one returns the text view.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            // A child's search may return a leaf that has no listener, so the result is checked
            // before it is returned.
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        // Falls back to the view itself when nothing below it has a listener.
        return view;
    }
}
