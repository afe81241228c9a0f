/*
 * Takes a contract sent to and signed by the same user to COMPLETE, then drives the detail screen
 * to ask for its annulment and later to refuse it. Each step checks the contract's status in the
 * server's Contracts part. Signing goes through the app's ContractBizHandler with the PIN the
 * signing server part issued. The annulment statement page cannot run in the test, so the test
 * fires its page-loaded event itself and answers through its "android" bridge. Dialog and fragment
 * views are found by type and polled until present.
 */
package com.gy.jaltenia.contract.invalidity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.SigningJobs;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.view.dialog.RecalledDialogFragment;
import com.jaltenia.network.RetrofitManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Contracts;

/** Job 38: a party asks to annul a complete contract, then the annulment is refused. */
@RunWith(RobolectricTestRunner.class)
public class ContractInvalidityJobTest {

    /**
     * One account logs in, receives the contract and signs it, so the same user can annul it and
     * refuse the annulment.
     */
    private static final String USER = "13800000038";

    @Rule
    public final SigningJobs jobs = new SigningJobs();

    @Test
    public void annulThenRefuse() throws Exception {
        jobs.logIn(USER, "secret123", "郑十");
        String id = jobs.send("服务合同", USER, "郑十");
        sign(id);
        // The server part read for the status after each step.
        Contracts contracts = jobs.server.part(Contracts.class);
        assertEquals("COMPLETE", contracts.status(id));

        // Annul: the detail's action, its confirmation, then the statement screen.
        ContractDetailActivity detail = open(id);
        // On a COMPLETE contract this action leads to the annulment; after the request it offers
        // the refusal instead.
        detail.findViewById(R.id.ll_left_holder).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ok).performClick();
        Intent next = SigningJobs.nextStarted(detail);
        assertEquals(ContractInvalidityActivity.class.getName(), next.getComponent().getClassName());
        ContractInvalidityActivity invalidity = Robolectric.buildActivity(ContractInvalidityActivity.class, next).setup().get();
        // The statement page loads, "send" asks it for its text, and it answers through the "android" bridge.
        WebView page = invalidity.findViewById(R.id.webview);
        // Page loading is finished by hand with the last loaded URL, since no page runs in the
        // test.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        SigningJobs.letRun();
        invalidity.findViewById(R.id.send_invalid).performClick();
        // "send" asks the page for its text with this javascript URL; the test then answers in the
        // page's place by calling the bridge with the statement.
        assertEquals("javascript:getContentJavaCall('获取')", shadowOf(page).getLastLoadedUrl());
        ((ContractInvalidityActivity.JsBridge) shadowOf(page).getJavascriptInterface("android")).toastMessage("双方协商一致，合同作废");
        SigningJobs.waitFor(invalidity::isFinishing);
        // The request leaves the contract INVALIDING until the refusal.
        assertEquals("INVALIDING", contracts.status(id));

        // Refuse: the detail now offers to refuse the annulment, with an optional reason.
        ContractDetailActivity again = open(id);
        again.findViewById(R.id.ll_left_holder).performClick();
        SigningJobs.waitFor(() -> refuseDialog(again) != null);
        ((EditText) refuseDialog(again).findViewById(R.id.ed_message)).setText("不同意作废");
        refuseDialog(again).findViewById(R.id.tv_positive).performClick();
        // Refusing puts the contract back to COMPLETE.
        SigningJobs.waitFor(() -> "COMPLETE".equals(contracts.status(id)));
        assertEquals("COMPLETE", contracts.status(id));
    }

    /** Signs as the signing screen does: the SMS code, then the signature, through the app's own calls. */
    private void sign(String id) throws Exception {
        // The signing activity's id comes from the contract as the API returns it.
        String activityId = RetrofitManager.getApiService(ContractService.class).getContract(id, null).blockingFirst().result.getActivityId();
        ContractBizHandler api = new ContractBizHandler(MyApp.getAppContext());
        // A single slot that the callback fills; it is cleared between the two calls so the second
        // wait does not pass on the first result.
        Object[] done = new Object[1];
        api.sendPin("test", id, USER, callback(done));
        SigningJobs.waitFor(() -> done[0] != null);
        done[0] = null;
        // Signs with the PIN that the signing part recorded for USER.
        JSONObject request = new JSONObject().put("activityId", activityId).put("pin", jobs.signing.sentPin(USER))
                .put("signDocs", new JSONArray().put(new JSONObject().put("contractId", id)));
        api.sign("test", request, false, callback(done));
        SigningJobs.waitFor(() -> done[0] != null);
    }

    private static ContractDetailActivity open(String id) throws InterruptedException {
        // The detail screen takes the contract id under the "INTENT_EXTRA" key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("INTENT_EXTRA", id);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, intent).setup().get();
        View left = detail.findViewById(R.id.ll_left_holder);
        // Waits until the screen has made the left action visible and given it a tag, since the
        // test taps it next.
        SigningJobs.waitFor(() -> left.getVisibility() == View.VISIBLE && left.getTag() != null);
        return detail;
    }

    private static View refuseDialog(ContractDetailActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The refusal dialog counts only once its view exists; null means it has not appeared
            // yet.
            if (f instanceof RecalledDialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static ResultCallback<Object> callback(Object[] done) {
        return new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, String message) {
                done[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed request raises an error carrying its code and message, rather than
                // leaving the slot empty.
                throw new AssertionError(code + " " + message);
            }
        };
    }
}
