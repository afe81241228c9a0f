package com.gy.jaltenia.business.physical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.dal.jsonbean.Task;
import com.gy.jaltenia.dal.jsonbean.UserInfo;
import com.gy.jaltenia.ui.activity.IntelligentSealSearchActivity;
import com.gy.jaltenia.ui.activity.SealListActivity;
import com.gy.jaltenia.ui.view.SealOpearatorItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.Seals;

/**
 * Job 39: an employee applies to use the company's physical seal; the admin approves it on the
 * seal-use screen, picking the seal from the physical seal list; the employee then asks to seal,
 * which the seal device stand-in answers with no connected device (the Bluetooth hint), and
 * cancels the use; an exception the device reports the admin handles. The server holds each step.
 * An applicant may also recall a request not yet approved, and delete it once recalled.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentSealJobTest {

    @Rule
    public final SealJobs jobs = new SealJobs();

    @Test
    public void approvedUseMeetsNoDeviceAndIsCancelled() throws Exception {
        UserInfo employee = jobs.logIn("13800000039", "secret123", "冯三");
        UserInfo admin = jobs.logIn("13800000038", "secret123", "陈四");
        String company = jobs.company("13800000038", "戊己实业有限公司");
        jobs.companies.join(company, "13800000039");
        String sealId = jobs.seals.addPhysicalSeal(company, "公章", "C4:7F:51:00:00:01", "VERSION_ONE", "13800000038");

        SealJobs.actAs(employee, company);
        Seals.Usage usage = jobs.seals.usage(SealJobs.apply("采购合同用印"));
        assertEquals("SEAL_AUDIT", usage.status);

        // The admin approves (right button) with the seal picked from the list.
        SealJobs.actAs(admin, company);
        IntelligentSealActivity audit = open(usage.id, company, R.string.common_agree);
        audit.findViewById(R.id.btn_right).performClick();
        SealJobs.letRun();
        DialogFragment license = SealJobs.dialog(audit, null);
        license.getDialog().findViewById(R.id.tv_addseal_holder).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(audit).getNextStartedActivityForResult();
        SealListActivity list = Robolectric.buildActivity(SealListActivity.class, pick.intent).setup().get();
        SealJobs.waitFor(() -> SealJobs.findText(list.getWindow().getDecorView(), "公章") != null);
        list.getCommonHeader().getTvRight().performClick();
        SealJobs.returnResult(audit, pick, list);
        license.getDialog().findViewById(R.id.tv_positive).performClick();
        SealJobs.waitFor(() -> usage.status.equals("AUTHED"));
        assertEquals("AUTHED", usage.status);
        assertEquals(sealId, usage.sealId);

        // The device reports the seal pressed too long; the admin handles it with a reason.
        jobs.seals.deviceException(usage.id, "LONG_PRESS");
        IntelligentSealActivity handle = Robolectric.buildActivity(IntelligentSealActivity.class, audit.getIntent()).setup().visible().get();
        View exceptions = handle.findViewById(R.id.seal_excption);
        SealJobs.waitFor(() -> {
            SealJobs.layOut(exceptions);
            return exceptions.getVisibility() == View.VISIBLE && exceptions.findViewById(R.id.tv_deal) != null;
        });
        exceptions.findViewById(R.id.tv_deal).performClick();
        SealJobs.letRun();
        Dialog input = SealJobs.dialog(handle, "CommonInputDialog").getDialog();
        ((EditText) input.findViewById(R.id.edit)).setText("盖章时间过长");
        input.findViewById(R.id.confirm).performClick();
        SealJobs.waitFor(() -> exceptions.getVisibility() == View.GONE);
        assertEquals("盖章时间过长", usage.exceptions.get(0).getString("reason"));
        assertEquals(View.GONE, exceptions.getVisibility());

        // The employee asks to seal: no seal device is connected, so the Bluetooth hint shows.
        SealJobs.actAs(employee, company);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        IntelligentSealActivity use = open(usage.id, company, R.string.seal_request_use_btn);
        use.findViewById(R.id.btn_right).performClick();
        SealJobs.letRun();
        assertNotNull(SealJobs.findText(SealJobs.dialog(use, null).getDialog().getWindow().getDecorView(),
                use.getString(R.string.seal_connect_open_bluetooth_hint)));
        SealJobs.dialog(use, null).dismiss();

        // ...and cancels it (left button, confirmed).
        use.findViewById(R.id.btn_left).performClick();
        SealJobs.letRun();
        SealJobs.dialog(use, null).getDialog().findViewById(R.id.tv_bottom_positive).performClick();
        SealJobs.waitFor(() -> usage.status.equals("CANCELED"));
        assertEquals("CANCELED", usage.status);
    }

    @Test
    public void applicantRecallsRequest() throws Exception {
        UserInfo employee = jobs.logIn("13800000039", "secret123", "冯三");
        jobs.logIn("13800000038", "secret123", "陈四");
        String company = jobs.company("13800000038", "戊己实业有限公司");
        jobs.companies.join(company, "13800000039");
        SealJobs.actAs(employee, company);
        Seals.Usage usage = jobs.seals.usage(SealJobs.apply("采购合同用印"));

        // The applicant recalls it (right button) with a reason; opened again, it shows recalled, to be deleted.
        IntelligentSealActivity screen = open(usage.id, company, R.string.contract_operate_recall);
        screen.findViewById(R.id.btn_right).performClick();
        SealJobs.letRun();
        Dialog reason = SealJobs.dialog(screen, null).getDialog();
        ((EditText) reason.findViewById(R.id.ed_message)).setText("主体写错了");
        reason.findViewById(R.id.tv_positive).performClick();
        SealJobs.waitFor(() -> usage.status.equals("RECALLED"));
        assertEquals("RECALLED", usage.status);
        assertEquals("主体写错了", usage.reason);
        IntelligentSealActivity recalled = open(usage.id, company, R.string.common_delete);
        assertEquals("已撤回", ((TextView) recalled.findViewById(R.id.status)).getText().toString());

        // ...and deleted (right button, confirmed): the server holds it no more.
        recalled.findViewById(R.id.btn_right).performClick();
        SealJobs.letRun();
        SealJobs.dialog(recalled, null).getDialog().findViewById(R.id.tv_positive).performClick();
        SealJobs.waitFor(() -> jobs.seals.usage(usage.id) == null);
        assertNull(jobs.seals.usage(usage.id));
    }

    /** A done seal use lists who used the seal and how often, as its stream row shows it. */
    @Test
    public void usedSealRowNamesTheOperator() {
        SealRequest request = new Gson().fromJson("{\"authLogs\":[{\"userId\":\"39\",\"userName\":\"冯三 100%\",\"usedCount\":2}]}", SealRequest.class);
        Task task = new Gson().fromJson("{\"taskType\":\"USE_SEAL\",\"complete\":true,\"completeName\":\"冯三\"}", Task.class);
        SealOpearatorItemView row = new SealOpearatorItemView(RuntimeEnvironment.getApplication(), null);
        row.bind(task, request);
        assertNotNull(SealJobs.findText(row, "冯三 100% used the seal 2 times"));
    }

    /** The seal-use screen reports its location in BD-09, e.g. (31.23, 121.47) as (31.236005, 121.476519). */
    @Test
    public void reportedLocationIsBd09() {
        assertArrayEquals(new double[]{31.236004980, 121.476519370},
                IntelligentSealUsingActivity.bd09ToGcj02(31.23, 121.47), 1e-8);
    }

    /** Previewing a photo picked on the seal-use screen keeps the session (and its photos) open. */
    @Test
    public void photoPreviewKeepsSealUsage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSealUsingActivity.class)
                .putExtra("INTENT_EXTRA", new Gson().fromJson("{\"id\":\"1\",\"count\":\"1\"}", SealRequest.class));
        ActivityController<IntelligentSealUsingActivity> controller = Robolectric.buildActivity(IntelligentSealUsingActivity.class, intent).setup();
        IntelligentSealUsingActivity screen = controller.get();
        screen.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA", "/sdcard/seal.jpg"));
        RecyclerView photos = screen.findViewById(R.id.photo_choose_view);
        RecyclerView.ViewHolder photo = photos.getAdapter().createViewHolder(photos, 1);
        photos.getAdapter().bindViewHolder(photo, 1);
        photo.itemView.findViewById(R.id.bg).performClick();
        controller.pause();
        assertFalse(screen.isFinishing());
    }

    /** Closing the old seal-device search screen stops its Bluetooth scan. */
    @Test
    public void closedDeviceSearchStopsScanning() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        ActivityController<IntelligentSealSearchActivity> controller = Robolectric.buildActivity(IntelligentSealSearchActivity.class).setup();
        assertTrue(bluetooth.isDiscovering());
        controller.destroy();
        assertFalse(bluetooth.isDiscovering());
    }

    /** The seal-use screen as a message or the home list opens it, once its right button reads so. */
    private static IntelligentSealActivity open(String id, String company, int rightButton) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSealActivity.class)
                .putExtra("INTENT_EXTRA", id).putExtra("INTENT_EXTRA_TENANT_ID", company);
        IntelligentSealActivity screen = Robolectric.buildActivity(IntelligentSealActivity.class, intent).setup().visible().get();
        Button right = screen.findViewById(R.id.btn_right);
        String text = screen.getString(rightButton);
        SealJobs.waitFor(() -> text.contentEquals(right.getText()));
        assertEquals(text, right.getText().toString());
        return screen;
    }
}
