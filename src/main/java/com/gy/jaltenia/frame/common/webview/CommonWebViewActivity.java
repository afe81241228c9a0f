/*
 * Shows one WebView screen on top of BaseActivity. initPresenters finds the views, reads the
 * intent extras and sets the title and the right header button. initData then configures the
 * WebView, installs clients that drive the progress bar and the title, lets subclasses add JS
 * interfaces, and loads the URL. initData uses webView, so it depends on initPresenters having run
 * first. Subclasses hook in through addJavascriptInterfaces and setCurrentUrl. The header back
 * button and the system back key both step back through page history first when that is enabled.
 */
package com.gy.jaltenia.frame.common.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用网页界面。
 * intent_webview_url 要打开的地址，intent_webview_title 标题（为空时用网页标题），
 * intent_need_header 是否显示公共头部（默认显示），intent_need_qid 是否带登录令牌请求，
 * intent_webview_show_refresh 右上角显示刷新，INTENT_EXTRA_BOOL 返回时网页可后退则先后退，
 * INTENT_EXTRA_TYPE 为 "arguments" 时右上角显示确定（参数填写页）。
 */
public class CommonWebViewActivity extends BaseActivity {

    /**
     * Protected so subclasses can reach the page. It is null until initPresenters finds it, which
     * is why the click, back and destroy handlers check for null.
     */
    protected WebView webView;
    protected ProgressBar progressBar;
    protected boolean webBackEnabled;
    /**
     * The title passed in. When it is empty, onPageFinished replaces the header title with the
     * page's own title after every load, not just the first.
     */
    private String title;
    /**
     * onRightClick reloads only when this is true, so in the arguments mode the confirm button
     * does nothing in this class.
     */
    private boolean showRefresh;

    @Override
    protected int getLayoutResId() {
        // 0 为公共头部，-1 不加头部
        return getIntent().getBooleanExtra("intent_need_header", true) ? 0 : -1;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.common_webview_activity;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenters() {
        webView = findViewById(R.id.content_webview);
        progressBar = findViewById(R.id.progress_webview);
        webBackEnabled = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
        showRefresh = getIntent().getBooleanExtra("intent_webview_show_refresh", false);
        title = getIntent().getStringExtra("intent_webview_title");
        // With an empty title the header is left for onPageFinished to fill.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        // Refresh takes priority: if both refresh and the arguments type are set, the right text
        // says refresh and a click reloads.
        if (showRefresh) {
            getCommonHeader().setRightText(getString(R.string.common_refresh));
            getCommonHeader().setRightTextVisible(true);
        } else if ("arguments".equals(getIntent().getStringExtra("INTENT_EXTRA_TYPE"))) {
            getCommonHeader().setRightText(getString(R.string.common_confirm));
            getCommonHeader().setRightTextVisible(true);
        }
    }

    @Override
    protected void initData() {
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE makes every load come from the network instead of the browser cache.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every link itself, in place, instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Subclasses are told each URL as soon as loading starts, and the progress bar
                // comes back for every new page.
                setCurrentUrl(url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // 未传入标题时使用网页标题
                if (view.getTitle() != null && TextUtils.isEmpty(title)) {
                    setTitleText(view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches the ProgressBar's default maximum.
                progressBar.setProgress(newProgress);
            }
        });
        // Called before loadUrl so the interfaces already exist when the first page's scripts run.
        addJavascriptInterfaces(webView);

        String url = getIntent().getStringExtra("intent_webview_url");
        // With no URL the WebView stays blank, but the settings, clients and interfaces are
        // already installed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The stored login token goes out in the X-AUTH-QID header. loadUrl adds these headers to
        // this request only, not to pages reached later by following links.
        if (getIntent().getBooleanExtra("intent_need_qid", false)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initEvent() {
    }

    /**
     * 子类在此给网页注册 JS 接口，先于加载地址调用
     */
    protected void addJavascriptInterfaces(WebView webView) {
    }

    /**
     * 每次开始加载一个地址时调用
     */
    protected void setCurrentUrl(String url) {
    }

    @Override
    public void onRightClick() {
        // webView is null if initPresenters has not run, so the check avoids a crash on an early
        // click.
        if (showRefresh && webView != null) {
            webView.reload();
        }
    }

    /**
     * Same rule as onBackPressed: go back in page history only when it is enabled and history
     * exists; otherwise close the screen as usual.
     */
    @Override
    public void onBackClick() {
        if (webView != null && webView.canGoBack() && webBackEnabled) {
            webView.goBack();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack() && webBackEnabled) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView's resources before the activity finishes tearing down.
        // After this call the view must not be used.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
