/*
 * Robolectric test that opens DaoActivity with a signing request for an RSA and for an SM2
 * certificate, each with its password, and checks that the message wrapper setting is saved but no
 * password setting is.
 */
package com.alderel.umplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alderel.umplus.dao.AccountDao;
import com.alderel.umplus.dao.CertDao;
import com.alderel.umplus.model.Account;
import com.alderel.umplus.model.Cert;
import com.gy.jaltenia.JobServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signing request (OperateState 2) with the certificate password given keeps that password out of the settings. */
@RunWith(RobolectricTestRunner.class)
public class DaoActivityTest {

    @Test
    public void signingSavesNoCertificatePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account must exist, because each certificate is added under its name.
        Account account = new Account();
        account.setName("alice");
        new AccountDao(app).add(account);
        // The activity's settings file is read directly to see what it stored.
        SharedPreferences settings = app.getSharedPreferences("alderel_settings", Application.MODE_PRIVATE);

        // Each certificate type is passed as the assertion message, so a failure names it.
        for (String certType : new String[] { "RSA", "SM2" }) {
            Cert cert = new Cert();
            cert.setCertsn("01");
            cert.setCerttype(certType);
            cert.setKeystore("a2V5c3RvcmU=");
            cert.setContainerid("cid");
            Intent intent = new Intent(app, DaoActivity.class);
            intent.putExtra("OperateState", "2");
            intent.putExtra("OriginInfo", "text to sign");
            intent.putExtra("MsgWrapper", "0");
            // CertID is the id that addCert returns, as text.
            intent.putExtra("CertID", String.valueOf(new CertDao(app).addCert(cert, "alice")));
            intent.putExtra("CertPwd", "11111111");

            DaoActivity screen = Robolectric.buildActivity(DaoActivity.class, intent).setup().get();
            // Polls the main looper for at most 400 rounds of 25 ms; waitFor returns quietly if
            // the screen never finishes, so the next assertion catches that.
            JobServer.waitFor(screen::isFinishing);

            assertTrue(certType, screen.isFinishing());
            assertEquals(certType, "0", settings.getString("SETTINGS_MSG_WRAPPER", null));
            assertFalse(certType, settings.contains("SETTINGS_CERT_PWD"));
            // The settings are cleared, so the second type starts from empty settings; commit
            // writes before the loop goes on.
            settings.edit().clear().commit();
        }
    }
}
