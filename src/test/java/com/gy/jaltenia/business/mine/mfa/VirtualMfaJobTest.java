/*
 * Checks the virtual MFA screens by computing the expected codes independently. Two tests bind the
 * same key, one by typing it in and one from an otpauth URI as the scan screen passes it. Each
 * then builds the list screen that the bind screen starts and compares the first row's six digits
 * with a local TOTP. A third test binds a key, deletes its row, confirms the dialog and expects an
 * empty list.
 */
package com.gy.jaltenia.business.mine.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.view.dialog.ItemChooseListView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Job 13: a user adds a key by hand on the virtual MFA screen; the list then shows the key's
 * current time-based code (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits). So does a key scanned from a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualMfaJobTest {

    /** RFC 6238's test key "12345678901234567890" in Base32. */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Rule
    public final JobServer jobs = new JobServer();

    @Test
    public void boundKeyShowsItsCurrentCode() throws Exception {
        jobs.logIn("13800000013", "secret123", "孙七");
        VirtualMFAActivity list = Robolectric.buildActivity(VirtualMFAActivity.class).setup().get();
        // The empty list's button opens a chooser of ways to add a key.
        list.findViewById(R.id.tv_empty_button).performClick();
        JobServer.letRun();
        ItemChooseListView chooser = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemChooseListView) {
                chooser = (ItemChooseListView) fragment;
            }
        }
        ListView items = chooser.getDialog().findViewById(R.id.content_item_choose);
        shadowOf(items).performItemClick(1); // enter the key by hand
        Intent next = JobServer.nextStarted(list);
        assertEquals(BindVirtualMfaActivity.class.getName(), next.getComponent().getClassName());

        BindVirtualMfaActivity bind = Robolectric.buildActivity(BindVirtualMfaActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.et_account)).setText("13800000013");
        ((EditText) bind.findViewById(R.id.secret)).setText(SECRET);
        // With both fields filled, the add button must be enabled before it is tapped.
        assertTrue(bind.findViewById(R.id.btn_add).isEnabled());
        bind.findViewById(R.id.btn_add).performClick();
        showsCode(JobServer.nextStarted(bind));
    }

    /** A key bound from a scanned otpauth QR text, handed on as the scan screen hands it. */
    @Test
    public void scannedKeyShowsItsCurrentCode() throws Exception {
        jobs.logIn("13800000013", "secret123", "孙七");
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), BindVirtualMfaActivity.class)
                .putExtra("INTENT_EXTRA", "SCAN")
                .putExtra("INTENT_ACCOUNT", Uri.parse("otpauth://totp/QYS:13800000013?secret=" + SECRET + "&issuer=QYS"));
        // The extras mirror what the scan screen sends: a SCAN marker and the otpauth URI, whose
        // label after the colon is the account.
        BindVirtualMfaActivity bind = Robolectric.buildActivity(BindVirtualMfaActivity.class, scanned).setup().get();
        // The account field is filled from the URI's label without any typing.
        assertEquals("13800000013", ((EditText) bind.findViewById(R.id.et_account)).getText().toString());
        assertTrue(bind.findViewById(R.id.btn_add).isEnabled());
        bind.findViewById(R.id.btn_add).performClick();
        showsCode(JobServer.nextStarted(bind));
    }

    /** Deleting the only key empties the list: no row of the deleted key stays. */
    @Test
    public void deletingTheOnlyKeyEmptiesTheList() throws Exception {
        jobs.logIn("13800000013", "secret123", "孙七");
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), BindVirtualMfaActivity.class)
                .putExtra("INTENT_EXTRA", "SCAN")
                .putExtra("INTENT_ACCOUNT", Uri.parse("otpauth://totp/QYS:13800000013?secret=" + SECRET + "&issuer=QYS"));
        BindVirtualMfaActivity bind = Robolectric.buildActivity(BindVirtualMfaActivity.class, scanned).setup().get();
        bind.findViewById(R.id.btn_add).performClick();
        VirtualMFAActivity shown = Robolectric.buildActivity(VirtualMFAActivity.class, JobServer.nextStarted(bind)).setup().visible().get();
        RecyclerView rows = shown.findViewById(R.id.recyclerview);
        // An explicit measure and layout make the recycler view create its row views, so
        // getChildAt(0) is the first row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        JobServer.letRun();
        // Confirms the delete in the theme dialog, wherever that fragment sits in the list.
        for (Fragment fragment : shown.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeDialog) {
                ((ThemeDialog) fragment).getDialog().findViewById(R.id.positive).performClick();
            }
        }
        // The adapter count, not the laid-out children, shows that the row is gone.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** The list the bind screen opens shows the key's code of this or the last 30 s step. */
    private static void showsCode(Intent next) throws Exception {
        assertEquals(VirtualMFAActivity.class.getName(), next.getComponent().getClassName());
        VirtualMFAActivity shown = Robolectric.buildActivity(VirtualMFAActivity.class, next).setup().visible().get();
        RecyclerView rows = shown.findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getChildAt(0);
        StringBuilder code = new StringBuilder();
        // The row's six digit views, read in order, make up the displayed code.
        for (int id : new int[]{R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6}) {
            code.append(((TextView) row.findViewById(id)).getText());
        }
        // Steps count 30 s periods since the epoch: 59,999 ms is step 1 and 60,000 ms is step 2.
        // Accepting the previous step covers a row drawn just before such a boundary.
        long step = System.currentTimeMillis() / 30000;
        assertTrue(code + " is the code of this or the last step",
                code.toString().equals(totp(step)) || code.toString().equals(totp(step - 1)));
    }

    /** RFC 6238 (HMAC-SHA1, 6 digits) written out here, apart from the app's generator. */
    private static String totp(long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The raw key bytes, which SECRET encodes in Base32, so the app's decoding is checked too.
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        // The step is the message: 8 bytes, big-endian, as ByteBuffer writes by default.
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // Dynamic truncation: the low four bits of the last of the 20 hash bytes give an offset
        // from 0 to 15, so the four bytes read always lie inside the hash.
        int offset = hash[hash.length - 1] & 0xF;
        // The sign bit is masked off and the value is cut to six digits, so 1234567890 gives
        // 567890. A value such as 4287 is padded to 004287 below.
        int value = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF) % 1000000;
        return String.format("%06d", value);
    }
}
