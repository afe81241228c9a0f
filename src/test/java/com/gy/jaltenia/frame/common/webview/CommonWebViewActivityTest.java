/*
 * Opens CommonWebViewActivity through Robolectric from Intents carrying its extras, and checks the
 * outcome through its views and the shadow WebView. The first test covers the header title, the
 * progress dialog and the loaded URL. The second covers the screen without a header and the
 * X-AUTH-QID request header filled from the stored TOKEN preference. The third covers whether the
 * header back button steps back in the page history or closes the screen, depending on
 * INTENT_EXTRA_BOOL. open() builds and fully sets up a new activity for each Intent.
 */
package com.gy.jaltenia.frame.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.widget.common.CommonHeader;
import com.jaltenia.library.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page screen, built on frame.base.BaseActivity like every live screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private CommonWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithHeaderLoadingDialogAndPage() {
        Intent intent = new Intent(app, CommonWebViewActivity.class)
                .putExtra("intent_webview_url", "https://help.example/start")
                .putExtra("intent_webview_title", "Help");
        CommonWebViewActivity activity = open(intent);

        CommonHeader header = activity.findViewById(R.id.common_header_view);
        assertNotNull(header);
        // The header's title text comes from the intent_webview_title extra.
        assertEquals("Help", ((TextView) header.findViewById(R.id.header_title)).getText().toString());
        // The progressDialog field is read directly; the test class is in the same package as the
        // activity.
        assertNotNull(activity.progressDialog);
        WebView webView = activity.findViewById(R.id.content_webview);
        // The shadow records the URL of the last loadUrl call, so this shows the
        // intent_webview_url extra was loaded during setup.
        assertEquals("https://help.example/start", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageWithoutHeaderSendsTheLoginTokenWhenAsked() {
        // The token has to be stored before open(), because the page load that the assertion
        // inspects happens during setup.
        PrefUtils.putString(app, "TOKEN", "token-1");
        Intent intent = new Intent(app, CommonWebViewActivity.class)
                .putExtra("intent_webview_url", "https://sign.example/page")
                .putExtra("intent_need_header", false)
                .putExtra("intent_need_qid", true);
        CommonWebViewActivity activity = open(intent);

        // With intent_need_header set to false, the header view is not in the hierarchy at all, so
        // findViewById returns null.
        assertNull(activity.findViewById(R.id.common_header_view));
        WebView webView = activity.findViewById(R.id.content_webview);
        // The shadow keeps the header map passed with the last loadUrl; intent_need_qid true puts
        // the stored token under X-AUTH-QID.
        assertEquals("token-1", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-AUTH-QID"));
    }

    @Test
    public void headerBackStepsBackInThePageOnlyWhenAllowed() {
        Intent allowed = new Intent(app, CommonWebViewActivity.class)
                .putExtra("intent_webview_url", "https://help.example/a")
                .putExtra("INTENT_EXTRA_BOOL", true);
        CommonWebViewActivity activity = open(allowed);
        // Two pushed entries leave the page one step to go back to.
        shadowOf(activity.webView).pushEntryToHistory("https://help.example/a");
        shadowOf(activity.webView).pushEntryToHistory("https://help.example/b");
        activity.findViewById(R.id.header_back).performClick();
        // With the extra set, the click calls goBack exactly once and the activity stays open.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without INTENT_EXTRA_BOOL, the same history and the same click close the screen and
        // goBack is never called.
        Intent notAllowed = new Intent(app, CommonWebViewActivity.class)
                .putExtra("intent_webview_url", "https://help.example/a");
        CommonWebViewActivity other = open(notAllowed);
        shadowOf(other.webView).pushEntryToHistory("https://help.example/a");
        shadowOf(other.webView).pushEntryToHistory("https://help.example/b");
        other.findViewById(R.id.header_back).performClick();
        assertEquals(0, shadowOf(other.webView).getGoBackInvocations());
        assertTrue(other.isFinishing());
    }
}
