package com.gy.jaltenia.business.contract.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.cert.ContractService;
import com.gy.jaltenia.business.contract.details.views.FillJoinSignatoryInfoDialog;
import com.gy.jaltenia.business.contract.details.views.ShowJoinSignatoryQrCodeDialog;
import com.gy.jaltenia.business.contract.details.views.TopOperatorDialog;
import com.gy.jaltenia.frame.contract.view.ContractCompanyAuthForwardDialog;
import com.gy.jaltenia.frame.contract.view.ContractDetailCopySendDialog;
import com.gy.jaltenia.frame.contract.view.ContractDetailSendConfigDialog;
import com.gy.jaltenia.frame.contract.view.ContractDetailSendResultDialog;
import com.gy.jaltenia.frame.contract.view.ContractStartAddCopySendDialog;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.ui.fragment.ContractJobs;
import com.gy.jaltenia.ui.view.AccountLayout;
import com.gy.jaltenia.ui.view.dialog.AuditDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractNodeRollBackDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ContractPostPoneDialogFragment;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.RecalledDialogFragment;
import com.jaltenia.network.RetrofitManager;
import com.jaltenia.network.convertor.JsonConvertor;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import server.Contracts;

/** Jobs 26-33: what the sender and the signatories do to a sent contract from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractActionJobTest {

    private static final String USER = "13800000026";

    @Rule
    public final ContractJobs jobs = new ContractJobs();
    private Contracts contracts;

    @Before
    public void start() throws Exception {
        contracts = jobs.server.part(Contracts.class);
        jobs.logIn(USER, "secret123", "孙七");
    }

    /**
     * Job 26: the sender recalls a contract with a reason, then deletes it from the "more" menu;
     * the signatory of another contract turns it down.
     */
    @Test
    public void recallDeleteAndReject() throws Exception {
        String signer = "13900000026";
        String id = jobs.send("租赁合同");
        String other = jobs.send("采购合同", new JSONArray().put(new JSONObject().put("type", "PERSONAL")
                .put("contact", signer).put("tenantName", "李四")));
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.ll_left_holder));
        View recall = dialog(detail, RecalledDialogFragment.class);
        ((EditText) recall.findViewById(R.id.ed_message)).setText("条款有误");
        tap(recall.findViewById(R.id.tv_positive));
        ContractJobs.waitFor(() -> "RECALLED".equals(contracts.status(id)));
        assertEquals("RECALLED", contracts.status(id));

        // The screen reloads the recalled contract; its "more" menu now offers deleting it.
        ContractJobs.waitFor(() -> "RECALLED".equals(detail.presenter.getContract().getStatus()));
        tap(detail.getCommonHeader().getTvRight());
        View menu = dialog(detail, TopOperatorDialog.class);
        tap(menu.findViewById(R.id.delete));
        tap(dialog(detail, RecalledDialogFragment.class).findViewById(R.id.tv_positive));
        ContractJobs.waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertNull(contracts.status(id));

        jobs.logIn(signer, "secret123", "李四");
        ContractDetailActivity received = open(other);
        tap(received.findViewById(R.id.ll_left_holder));
        View reject = dialog(received, RecalledDialogFragment.class);
        ((EditText) reject.findViewById(R.id.ed_message)).setText("价格不符");
        tap(reject.findViewById(R.id.tv_positive));
        ContractJobs.waitFor(() -> "REJECTED".equals(contracts.status(other)));
        assertEquals("REJECTED", contracts.status(other));
    }

    /** Job 27: the user's own approval step comes first; approving it in the audit dialog passes it. */
    @Test
    public void approve() throws Exception {
        String id = jobs.send("采购审批", flowWithApproval());
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.right_btn));
        View audit = dialog(detail, AuditDialogFragment.class);
        ((EditText) audit.findViewById(R.id.ed_message)).setText("同意采购");
        tap(audit.findViewById(R.id.tv_positive));
        ContractJobs.waitFor(() -> contracts.pendingSteps(id) == 0);
        assertEquals(0, contracts.pendingSteps(id));
    }

    /** Job 28: the sender puts the signing deadline off by two days from the "more" menu. */
    @Test
    public void postpone() throws Exception {
        String id = jobs.send("租赁合同");
        ContractDetailActivity detail = open(id);

        tap(detail.getCommonHeader().getTvRight());
        tap(dialog(detail, TopOperatorDialog.class).findViewById(R.id.postpone));
        View postpone = dialog(detail, ContractPostPoneDialogFragment.class);
        tap(postpone.findViewById(R.id.add));
        tap(postpone.findViewById(R.id.ok));
        ContractJobs.waitFor(() -> "2030-01-03 23:59:59".equals(contracts.expireTime(id)));
        assertEquals("2030-01-03 23:59:59", contracts.expireTime(id));
    }

    /** Job 29: once approved, the contract at its signing step is sent back to the approval step. */
    @Test
    public void rollBackToApproval() throws Exception {
        String id = jobs.send("采购审批", flowWithApproval());
        ContractService service = RetrofitManager.getApiService(ContractService.class);
        String activityId = service.getContract(id, null).blockingFirst().result.getActivityId();
        service.auditContract(JsonConvertor.getRequestBodybyJson(new JSONObject().put("activityId", activityId)
                .put("result", "true").toString())).blockingFirst();
        assertEquals(0, contracts.pendingSteps(id));
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.ll_left_holder));
        View back = dialog(detail, ContractNodeRollBackDialogFragment.class);
        // The first choice is the sender's own start; the second the approval step.
        ((RadioGroup) back.findViewById(R.id.radio_group)).check(1);
        ((EditText) back.findViewById(R.id.edit)).setText("数量需再审");
        tap(back.findViewById(R.id.ok));
        ContractJobs.waitFor(() -> contracts.pendingSteps(id) == 1);
        assertEquals(1, contracts.pendingSteps(id));
    }

    /** Job 30: the sender adds someone to copy the contract to (the copy list shows them), then removes them. */
    @Test
    public void copySend() throws Exception {
        String id = jobs.send("租赁合同");
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.tv_view_copy_send));
        View list = dialog(detail, ContractDetailCopySendDialog.class);
        tap(list.findViewById(R.id.tv_add));
        View add = dialog(detail, ContractStartAddCopySendDialog.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("周八");
        ((AccountLayout) add.findViewById(R.id.et_mobile)).getEdittextView().setText("13900000030");
        tap(add.findViewById(R.id.tv_confirm));
        ContractJobs.waitFor(() -> ContractJobs.findText(list, "周八") != null);
        assertEquals(1, contracts.copySends(id).size());
        assertEquals("13900000030", contracts.copySends(id).get(0).getString("receiverContact"));
        assertNotNull(ContractJobs.findText(list, "周八"));

        // Not sent a copy yet, the receiver can be taken off again.
        RecyclerView receivers = list.findViewById(R.id.recycleview);
        tap(receivers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));
        tap(dialog(detail, CommonAlertDialog.class).findViewById(R.id.confirm));
        ContractJobs.waitFor(() -> contracts.copySends(id).isEmpty());
        assertTrue(contracts.copySends(id).isEmpty());
    }

    /** Job 31: the sender makes a signing link (the result shows its access code), then reminds the signatory by SMS. */
    @Test
    public void shareLinkAndRemind() throws Exception {
        JSONArray other = new JSONArray().put(new JSONObject().put("type", "PERSONAL").put("contact", "13900000031")
                .put("tenantName", "李四"));
        String id = jobs.send("租赁合同", other);
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.ll_transmit_holder));
        tap(dialog(detail, ContractDetailSendConfigDialog.class).findViewById(R.id.tv_confirm));
        View result = dialog(detail, ContractDetailSendResultDialog.class);
        assertEquals(1, contracts.transmits(id).size());
        assertEquals(contracts.transmits(id).get(0).getString("accessCode"),
                ((TextView) result.findViewById(R.id.tv_code)).getText().toString());

        // Reminders: by SMS, and by WeChat (the app asks for the link it shares there).
        tap(row(detail, 0).findViewById(R.id.tv_sms_notice));
        ContractJobs.waitFor(() -> !contracts.reminded(id).isEmpty());
        tap(row(detail, 0).findViewById(R.id.tv_wechat_notice));
        ContractJobs.waitFor(() -> contracts.reminded(id).size() == 2);
        assertEquals(Arrays.asList(id + "-0", id + "-0"), contracts.reminded(id));
    }

    /** Job 31 for a contract whose signing ends today: the link lasts as the contract does, not a week past it. */
    @Test
    public void shareLinkOfContractEndingToday() throws Exception {
        JSONArray other = new JSONArray().put(new JSONObject().put("type", "PERSONAL").put("contact", "13900000031")
                .put("tenantName", "李四"));
        String id = jobs.send("租赁合同", other);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + " 23:59:59";
        RetrofitManager.getApiService(ContractService.class).modifyContractExpireTime(id, today).blockingFirst();
        assertEquals(today, contracts.expireTime(id));
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.ll_transmit_holder));
        tap(dialog(detail, ContractDetailSendConfigDialog.class).findViewById(R.id.tv_confirm));
        dialog(detail, ContractDetailSendResultDialog.class);
        assertEquals(today, contracts.transmits(id).get(0).optString("expireTime"));
    }

    /**
     * Job 32: the sender copies the join link of a place left for a receiver and shows its QR
     * code, fills the receiver in, then corrects the receiver's contact.
     */
    @Test
    public void joinSignatory() throws Exception {
        JSONArray signatories = new JSONArray().put(new JSONObject().put("type", "PERSONAL").put("contact", USER)
                .put("tenantName", "孙七")).put(new JSONObject().put("type", "P_NO_RECEIVER"));
        String id = jobs.send("入职协议", signatories);
        ContractDetailActivity detail = open(id);

        chooseJoinAction(detail, R.string.contract_detail_join_signatory_send);
        Window sheet = ShadowDialog.getLatestDialog().getWindow();
        tap(sheet.findViewById(R.id.ll_copy_link));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        ContractJobs.waitFor(clipboard::hasPrimaryClip);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(id + "-1"));
        tap(sheet.findViewById(R.id.ll_show_qr_code));
        ImageView qr = dialog(detail, ShowJoinSignatoryQrCodeDialog.class).findViewById(R.id.iv_qr_code);
        ContractJobs.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        chooseJoinAction(detail, R.string.contract_detail_join_signatory_fill);
        View form = dialog(detail, FillJoinSignatoryInfoDialog.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("钱十一");
        ((EditText) form.findViewById(R.id.et_contact)).setText("13900000032");
        tap(form.findViewById(R.id.tv_send));
        ContractJobs.waitFor(() -> "13900000032".equals(contracts.signatory(id, 1).optString("contact")));
        assertEquals("钱十一", contracts.signatory(id, 1).optString("tenantName"));

        // The place is now an ordinary receiver, whose contact the sender corrects.
        ContractJobs.waitFor(() -> detail.presenter.getContract().getSignatories().get(1).isAllowEdit());
        tap(row(detail, 1).findViewById(R.id.ifv_edit_signatory));
        Intent edit = ContractJobs.nextStarted(detail);
        ContractUpdateSignatoryActivity update = Robolectric.buildActivity(ContractUpdateSignatoryActivity.class, edit).setup().get();
        EditText contact = update.findViewById(R.id.et_operate_contact);
        ContractJobs.waitFor(() -> "13900000032".equals(contact.getText().toString()));
        contact.setText("13900000320");
        tap(update.findViewById(R.id.btn_confirm));
        ContractJobs.waitFor(update::isFinishing);
        assertEquals("13900000320", contracts.signatory(id, 1).optString("contact"));
    }

    /** Where the filing needs a personal receiver's mobile number, the sender changes an e-mail contact to one. */
    @Test
    public void updateSignatoryToMobile() throws Exception {
        String id = jobs.send("劳动合同", new JSONArray().put(new JSONObject().put("type", "PERSONAL")
                .put("contact", "lisi@example.com").put("tenantName", "李四")));
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ContractUpdateSignatoryActivity.class)
                .putExtra("INTENT_EXTRA", id + "-0").putExtra("INTENT_EXTRA_VF_MOBLIE", true);
        ContractUpdateSignatoryActivity update = Robolectric.buildActivity(ContractUpdateSignatoryActivity.class, edit).setup().get();
        EditText contact = update.findViewById(R.id.et_operate_contact);
        ContractJobs.waitFor(() -> "lisi@example.com".equals(contact.getText().toString()));
        contact.setText("13900000034");
        tap(update.findViewById(R.id.btn_confirm));
        ContractJobs.waitFor(update::isFinishing);
        assertEquals("13900000034", contracts.signatory(id, 0).optString("contact"));
    }

    /** The join place's menu (its row's "more"), and the choice with that text. */
    private static void chooseJoinAction(ContractDetailActivity detail, int choice) throws InterruptedException {
        tap(row(detail, 1).findViewById(R.id.icon_more));
        ListView menu = dialog(detail, ItemChooseListView.class).findViewById(R.id.content_item_choose);
        String[] items = detail.getResources().getStringArray(R.array.join_signatory_single_no_close);
        int index = Arrays.asList(items).indexOf(detail.getString(choice));
        menu.performItemClick(null, index, index);
    }

    /** Job 33: the user must sign for a company not verified yet, and hands its verification on. */
    @Test
    public void forwardCompanyAuth() throws Exception {
        JSONArray company = new JSONArray().put(new JSONObject().put("type", "COMPANY").put("contact", USER)
                .put("tenantName", "星河科技有限公司"));
        String id = jobs.send("合作协议", company);
        ContractDetailActivity detail = open(id);

        tap(detail.findViewById(R.id.ll_help_auth));
        View forward = dialog(detail, ContractCompanyAuthForwardDialog.class);
        ((EditText) forward.findViewById(R.id.et_name)).setText("吴九");
        ((EditText) forward.findViewById(R.id.et_mobile)).setText("13900000033");
        tap(forward.findViewById(R.id.tag_submit));
        ContractJobs.waitFor(() -> !contracts.authForwards().isEmpty());
        assertEquals(1, contracts.authForwards().size());
        assertEquals("星河科技有限公司", contracts.authForwards().get(0).getString("companyName"));
        assertEquals("13900000033", contracts.authForwards().get(0).getString("receiverContact"));
    }

    /** The user as the only signatory, with an approval step before signing. */
    private static JSONArray flowWithApproval() throws Exception {
        JSONObject audit = new JSONObject().put("actionType", "AUDIT").put("name", "部门审批");
        return new JSONArray().put(new JSONObject().put("type", "PERSONAL").put("contact", USER)
                .put("tenantName", "孙七").put("actions", new JSONArray().put(audit)));
    }

    /** The detail screen opened as the home row opens it, once the contract is shown. */
    static ContractDetailActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class);
        intent.putExtra("INTENT_EXTRA", id);
        ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class, intent).setup().get();
        ContractJobs.waitFor(() -> detail.presenter.getContract() != null && !detail.isFinishing());
        for (int i = 0; i < 40; i++) {
            ContractJobs.letRun();
        }
        assertNotNull(detail.presenter.getContract());
        return detail;
    }

    /** The signatory row at that place, scrolled to. */
    static View row(ContractDetailActivity detail, int position) throws InterruptedException {
        RecyclerView rows = detail.findViewById(R.id.signatory_holder);
        // A reply may set the rows again meanwhile: scroll until the row is laid out.
        ContractJobs.waitFor(() -> {
            rows.scrollToPosition(position);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap as the user makes it: on a view that is shown. */
    static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    /** The view of the shown dialog of that type, waiting for it. */
    static View dialog(ContractDetailActivity activity, Class<? extends DialogFragment> type) throws InterruptedException {
        View[] view = new View[1];
        ContractJobs.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        assertNotNull(type.getSimpleName(), view[0]);
        return view[0];
    }
}
