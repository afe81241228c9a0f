/*
 * Shows a web page for editing template parameters and exposes a bridge named "android" to it. The
 * back and confirm actions do not close the page directly; they call the page's beforeParamLeave
 * and paramFinish scripts. The page answers through paramChanged and saveParam, which set
 * RESULT_OK with the document list read at start. Only a successful saveParam closes the activity.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;

public class TemplateEditParamActivity extends CommonWebViewActivity {

    private ArrayList<Document> documents;

    @Override
    protected void initViews() {
        documents = (ArrayList<Document>) getIntent().getSerializableExtra("INTENT_EXTRA");
    }

    @Override
    protected void addJavascriptInterfaces(WebView webView) {
        webView.addJavascriptInterface(new JsParamBridge(), "android");
    }

    @Override
    public void onBackClick() {
        webView.loadUrl("javascript:beforeParamLeave()");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        webView.loadUrl("javascript:paramFinish()");
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    class JsParamBridge {

        @JavascriptInterface
        public void paramChanged(final String jsonValue) {
            returnResult();
        }

        @JavascriptInterface
        public void saveParam(boolean success, String msg) {
            // On failure the result is left as it was and the page stays open.
            if (success) {
                LogUtils.i(msg);
                returnResult();
                finish();
            }
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA", documents);
        setResult(RESULT_OK, intent);
    }

}
