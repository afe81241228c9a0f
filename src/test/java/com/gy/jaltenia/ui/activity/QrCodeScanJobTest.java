package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cynelin.jaltenia.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.ui.fragment.QrCodeScanFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Companies;

/**
 * Job 24: the user scans the web page's login code; the scanner opens the web-login screen, the
 * user confirms, and the server holds the web page logged in as the user.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanJobTest {

    private final Companies companies = new Companies();
    @Rule
    public final JobServer jobs = new JobServer(companies);

    @Test
    public void scannedWebLoginIsConfirmed() throws Exception {
        jobs.logIn("13800000024", "secret123", "褚六");
        String code = companies.webLoginCode();

        QrCodeScanActivity scan = Robolectric.buildActivity(QrCodeScanActivity.class).setup().get();
        QrCodeScanFragment camera = (QrCodeScanFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // The camera's decoder hands the code's text on to the fragment.
        camera.handleDecode(new Result("http://www.signhub-com.example/download.html?qrcode=" + code, null, null, BarcodeFormat.QR_CODE), null);
        Intent next = JobServer.nextStarted(scan);
        assertEquals(ScanLoginWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("INTENT_EXTRA"));

        ScanLoginWebActivity confirm = Robolectric.buildActivity(ScanLoginWebActivity.class, next).setup().get();
        assertEquals("", companies.webLogin(code));
        confirm.findViewById(R.id.confirm_web_login).performClick();
        JobServer.waitFor(confirm::isFinishing);

        assertTrue(confirm.isFinishing());
        assertEquals("13800000024", companies.webLogin(code));
    }
}
