package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.contract.start.ContractStartActivity;
import com.gy.jaltenia.dal.jsonbean.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.Categories;
import server.Contracts;

/** Job 36b: a document from the user's template, its sender parameter filled on the parameter page, in the contract being started. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobTest {

    private final Categories categories = new Categories();
    private final Contracts contracts = new Contracts();
    @Rule
    public final JobServer jobs = new JobServer(contracts, categories);

    @Test
    public void documentFromTemplateWithParameter() throws Exception {
        jobs.logIn("13800000361", "secret123", "钱八");
        categories.template("13800000361", "租赁合同", "甲方地址", "0");
        ContractStartActivity start = Robolectric.buildActivity(ContractStartActivity.class).setup().get();
        JobServer.waitFor(() -> JobServer.findText(start.getWindow().getDecorView(), "钱八") != null);

        // The file row's add item, then "template" in the source list.
        clickable(start.findViewById(R.id.file_holder).findViewById(R.id.item)).performClick();
        ListView[] sources = new ListView[1];
        JobServer.waitFor(() -> {
            for (Fragment f : start.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    sources[0] = f.getView().findViewById(R.id.content_item_choose);
                }
            }
            return sources[0] != null;
        });
        sources[0].performItemClick(null, 3, 3);
        Intent pick = JobServer.nextStarted(start);
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class, pick).setup().get();
        // The template the user made on the web is listed; check it and confirm.
        JobServer.waitFor(() -> JobServer.findText(list.getWindow().getDecorView(), "租赁合同") != null);
        View row = JobServer.findText(list.getWindow().getDecorView(), "租赁合同");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        list.findViewById(R.id.function).performClick();
        JobServer.waitFor(list::isFinishing);
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        TextView paramsInfo = start.findViewById(R.id.file_params_info_text);
        assertEquals(start.getString(R.string.modifi_params_number, "1"), paramsInfo.getText().toString());

        // Next: the sender's parameter is unfilled, so the draft is saved and its parameter page opens.
        EditText subject = start.findViewById(R.id.contract_name).findViewById(R.id.et_name);
        subject.setText("租赁合同");
        start.findViewById(R.id.next).performClick();
        Intent param = JobServer.nextStarted(start);
        assertEquals(TemplateEditParamActivity.class.getName(), param.getComponent().getClassName());
        Document document = ((ArrayList<Document>) param.getSerializableExtra("INTENT_EXTRA")).get(0);
        String draftId = document.getContractId();
        assertTrue(param.getStringExtra("intent_webview_url").contains("contract/parameter/" + draftId + "?"));
        assertEquals(document.getId(), contracts.params(draftId).getJSONArray("documents").getJSONObject(0).getString("id"));

        // The page saves the value and answers through the "android" bridge; the draft is read again.
        TemplateEditParamActivity page = Robolectric.buildActivity(TemplateEditParamActivity.class, param).setup().get();
        categories.fillParam(document.getId(), "甲方地址", "上海市");
        WebView web = page.findViewById(R.id.content_webview);
        ((TemplateEditParamActivity.JsParamBridge) shadowOf(web).getJavascriptInterface("android")).saveParam(true, "ok");
        assertTrue(page.isFinishing());
        shadowOf(start).receiveResult(param, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        JobServer.waitFor(() -> start.getString(R.string.modifi_params).contentEquals(paramsInfo.getText()));
        assertEquals(start.getString(R.string.modifi_params), paramsInfo.getText().toString());
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        return view;
    }
}
