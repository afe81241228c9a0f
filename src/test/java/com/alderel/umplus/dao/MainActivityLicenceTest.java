package com.alderel.umplus.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;

import com.alderel.umplus.func.UniTrustFunc;
import com.gy.jaltenia.JobServer;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.security.Security;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The SDK screen's licence request (OperateState 20) runs past the certificate engine without a
 * host: the engine's "not supported" answer is reported as 10025 and the screen finishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityLicenceTest.NoGifDecoder.class, instrumentedPackages = "pl.droidsonroids.gif")
public class MainActivityLicenceTest {

    /** The GIF decoder is a native library of the device: here a loading GIF can't be read. */
    @Implements(GifDrawable.class)
    public static class NoGifDecoder {
        @Implementation
        protected void __constructor__(Resources res, int id) throws IOException {
            throw new IOException("no GIF decoder");
        }
    }

    private boolean providerWasThere;

    @Before
    public void rememberProviders() {
        providerWasThere = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) != null;
    }

    /** MainActivity puts SpongyCastle first among the JVM's providers: the other tests run without it. */
    @After
    public void restoreProviders() {
        if (!providerWasThere) {
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        }
    }

    @Test
    public void licenceRequestReportsTheEngineAnswerAndFinishes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("OperateState", "20");
        intent.putExtra("appID", "app");
        intent.putExtra("authKeyID", "key");
        intent.putExtra("appPackageName", "com.cynelin.jaltenia");
        intent.putExtra("sigAlg", "SHA256withRSA");
        intent.putExtra("signature", "c2ln");
        Result.setPayResult("");

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JobServer.waitFor(() -> Result.getPayResult().contains(UniTrustFunc.NOT_SUPPORTED));
        JobServer.letRun();

        JSONObject result = JSONObject.fromObject(Result.getPayResult());
        assertEquals(10025, result.getInt("returnCode"));
        assertTrue(result.getString("returnMsg").endsWith(UniTrustFunc.NOT_SUPPORTED));
        assertTrue(screen.isFinishing());
    }
}
