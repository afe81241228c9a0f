/*
 * Generic in-app browser. It loads the "url" intent extra in a JavaScript-enabled WebView, shows
 * load progress, and uses the "title" extra or else the page title for the action bar. When
 * "hasShare" is set, it offers a share menu that sends a fixed link to friends or moments through
 * ShareService. Views are bound first, then the WebView is configured and loaded, and last the
 * share listener is attached to the SharePopView created during binding. Back steps through the
 * WebView history before it closes the activity.
 */
package com.gy.jaltenia.ui.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.cache.CacheConfig;
import com.gy.jaltenia.ui.service.ShareService;
import com.gy.jaltenia.ui.view.dialog.SharePopView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;

public class CommonWebViewActivity extends BaseActivity {
    public WebView webView;
    private View rootView;
    private ProgressBar progressBar;
    private WebViewClient pageClient = null;

    private SharePopView sharePopView;

    private String title = null;
    private String url = null;
    private boolean hasShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Remote WebView debugging is turned on only for debuggable builds on KitKat and newer,
        // where setWebContentsDebuggingEnabled exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        bindViews();
        setupWebView();
        // This must follow bindViews, because sharePopView is created there.
        setupShare();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // hasShare has been read from the intent by setupWebView during onCreate, which runs
        // before the system creates the menu.
        if (hasShare) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case R.id.menu_share: {
                    sharePopView.show(getSupportFragmentManager(), "sharePopView");
                    break;
                }
                case android.R.id.home:
                    finish();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void bindViews() {
        rootView = findViewById(R.id.web_view_root);
        webView = (WebView) findViewById(R.id.content_webview);
        String userAgentString = webView.getSettings().getUserAgentString();
        // Pages receive the default user agent with " jaltenia" appended.
        webView.getSettings().setUserAgentString(userAgentString + " jaltenia");
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
        sharePopView = SharePopView.newInstance();
    }

    private void setupWebView() {
        title = getIntent().getStringExtra("title");
        // A non-empty title extra is fixed for the page's whole life; onPageFinished only falls
        // back to the page's own title when this extra is empty.
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
        hasShare = getIntent().getBooleanExtra("hasShare", false);
        url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Caching is disabled only when CacheConfig reports mode 0; any other mode keeps the
        // WebView's default cache behaviour.
        if (CacheConfig.getInstance().getCacheMode() == 0) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        pageClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap facicon) {
                super.onPageStarted(webView, url, facicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // 设置页面标题
                if (webView.getTitle() != null && TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(webView.getTitle());
                }
                webView.setVisibility(View.VISIBLE);
                // Calls a global onPageFinished function defined by the loaded page, if it has
                // one, so the page can react once loading ends.
                webView.loadUrl("javascript:onPageFinished();");
                // The bar is hidden here for good; later navigations update its progress through
                // onProgressChanged, but it stays hidden.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This shows a notice dialog for each reported resource error, so one page with
                // several failing requests can stack several dialogs.
                new ThemeDialogFragment.Builder()
                        .setTitle(getString(R.string.notice))
                        .setMessage(getString(R.string.web_net_error))
                        .setPositiveButton(getString(R.string.ok))
                        .setCancelable(true)
                        .build()
                        .show(getSupportFragmentManager(), getClass().getName());
            }
        };
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 设置加载进度
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new ThemeDialogFragment.Builder()
                        .setTitle(getString(R.string.notice))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.ok))
                        .setCancelable(true)
                        .build()
                        .show(getSupportFragmentManager(), getClass().getName());
                result.confirm();
                return true;
            }
        });
        // A missing "url" extra leaves url null, which is passed straight to loadUrl.
        webView.loadUrl(url);
    }

    private void setupShare() {
        // Both share targets send the same fixed download link, title and description, differing
        // only in the ShareService method called.
        sharePopView.setShareListener(new SharePopView.ShareListener() {
            @Override
            public void onShareFriend() {
                ShareService.getInstance().shareToFriend(CommonWebViewActivity.this, "http://www.esign-app.example/download.html", "云签宝-领先的电子签约云平台", "安全有效的电子合同签署云平台，便捷、高效、完美的解决您的一切签署问题");
            }

            @Override
            public void onShareMoments() {
                ShareService.getInstance().shareToMoments(CommonWebViewActivity.this, "http://www.esign-app.example/download.html", "云签宝-领先的电子签约云平台", "安全有效的电子合同签署云平台，便捷、高效、完美的解决您的一切签署问题");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The null check matters because onDestroy clears webView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView = null;
        super.onDestroy();
        System.gc();
    }
}
