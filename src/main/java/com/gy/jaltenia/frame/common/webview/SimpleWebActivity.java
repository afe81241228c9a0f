/*
 * Activity that shows one web page in a WebView, taking its URL and optional title from the intent
 * extras intent_webview_url and intent_webview_title. All setup happens in initPresenters, and the
 * page title replaces the bar title only when none was passed. Both back paths step through
 * WebView history before leaving.
 */
package com.gy.jaltenia.frame.common.webview;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.base.BaseActivity;

public class SimpleWebActivity extends BaseActivity {

    private String title = "";

    private String url = "";

    public WebView webView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        // Remote inspection of page contents is turned on only for debuggable builds, and only
        // from KitKat, where the call was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        title = getIntent().getStringExtra("intent_webview_title");
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        url = getIntent().getStringExtra("intent_webview_url");
        webView = findViewById(R.id.webview);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself, so they stay here
                // and add to the history used by back.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 未传入标题时使用网页标题
                if (view.getTitle() != null && TextUtils.isEmpty(title)) {
                    setTitleText(view.getTitle());
                }
            }
        };
        webView.setWebViewClient(webViewClient);


        url = getIntent().getStringExtra("intent_webview_url");
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onBackClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.common_simple_webview_activity;
    }
}
