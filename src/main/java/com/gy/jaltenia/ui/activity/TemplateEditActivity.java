/*
 * Hosts a web page that edits a template and returns the result to the caller. initWebView reads
 * the title, list position and URL from the intent, clears cookies, and loads the URL with the
 * saved token as a header. The page's progress drives the progress bar, and its errors and alerts
 * open notice dialogs. When the page calls android.passValue with JSON, the "result" object is
 * parsed with Gson into a Document and sent back with the original position, and the screen
 * finishes. Back steps through the web history before leaving.
 */
package com.gy.jaltenia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.logging.core.DebugLog;
import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.PrefUtils;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateEditActivity extends BaseActivity {

    /**
     * Used only to clear cookies before the first load.
     */
    private Context appContext = this; // 当前上下文
    public WebView webView; // 编辑器
    private ProgressBar progressBar; // 进度

    private WebViewClient pageClient = null;
    private WebChromeClient chromeClient = null;

    private String title = null;
    /**
     * Defaults to -1 when the caller sends none, and is echoed back unchanged in the result.
     */
    private int position = -1;
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The views must be bound before initWebView configures the WebView and hooks up the
        // progress bar.
        initToolbarAndViews();
        initWebView();
    }

    private void initToolbarAndViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.content_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
    }

    private void initWebView() {
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", -1);
        // An empty or missing title leaves the default action bar title.
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
        url = getIntent().getStringExtra("INTENT_EXTRA_URL");
        pageClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // 显示WebView
                webView.setVisibility(View.VISIBLE);
                // 调用页面的js方法onPageFinished,并关闭进度条
                String jsStr = "onPageFinished();";
                // Runs the page's own onPageFinished() function inside the loaded document by
                // loading a javascript: URL.
                webView.loadUrl("javascript:" + jsStr);
                // The bar is hidden only here, so it stays visible until a page load finishes.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Shows a cancellable notice with the template network error text; the WebView is
                // left as it is.
                new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(TemplateEditActivity.this.getString(R.string.notice))
                        .setMessage(TemplateEditActivity.this.getString(R.string.template_net_error))
                        .setSingleButton(TemplateEditActivity.this.getString(android.R.string.ok), null)
                        .setAllowCancel(true)
                        .build()
                        .show(TemplateEditActivity.this.getSupportFragmentManager(), getClass().getName());
            }
        };

        chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView webView, String target, String message, JsResult result) {
                // The page's alert text appears in the app's own notice dialog instead of the
                // default WebView alert.
                ThemeDialogFragment fragment = new ThemeDialogFragment.ThemeDialogFragmentBuilder().setTitle(TemplateEditActivity.this.getString(R.string.notice))
                        .setMessage(message).setSingleButton(TemplateEditActivity.this.getString(android.R.string.ok), null)
                        .setAllowCancel(true)
                        .build();

                fragment.show(TemplateEditActivity.this.getSupportFragmentManager(), getClass().getName());
                // 释放页面的alert,否则页面脚本会一直等待
                result.confirm();
                // Returning true marks the alert as handled, so WebView does not show its own
                // dialog.
                return true;
            }
        };

        // WebViewSettings
        WebSettings webViewSetting = webView.getSettings();
        webViewSetting.setJavaScriptEnabled(true);
        // Each load goes to the network, so edits on the server are never hidden by cached pages.
        webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // WebViewClient settings
        webView.setWebViewClient(pageClient);
        // WebChromeClient settings
        webView.setWebChromeClient(chromeClient);
        // The page reaches JsBridge as window.android; only methods marked with
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new JsBridge(), "android");

        Map<String, String> headers = new HashMap<String, String>();
        // The token saved under TOKEN is sent as X-AUTH-QID. Headers given to loadUrl go only with
        // this first request, not with requests the page makes later.
        headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN")); // 设置进webview
        // Cookies are cleared before loading, so the page gets no earlier session cookie and
        // relies on the header.
        clearCookies(appContext);
        webView.loadUrl(url, headers);
    }

    public void clearCookies(Context context) {
        // CookieSyncManager is created before CookieManager is used, then every stored cookie is
        // removed, not just those for this URL.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onBackPressed() {
        // Back moves through pages opened inside the editor before closing the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // onBackPressed checks this field for null, so clearing it here keeps a late back press
        // from using a destroyed view.
        webView = null;
        super.onDestroy();
        System.gc();
    }

    /*JS接口方法*/
    public class JsBridge {
        @JavascriptInterface
        public void passValue(String template) {
            Document document = new Document();
            try {
                // Logs the raw template text as received from the page.
                DebugLog.e("lihua", template);
                JSONObject resultObject = new JSONObject(template).optJSONObject("result");
                if (resultObject != null) {
                    Gson gson = new Gson();
                    try {
                        document = gson.fromJson(resultObject.toString(),
                                new TypeToken<Document>() {
                                }.getType());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            // The position lets the caller put the edited document back in the same list slot.
            intent.putExtra("position", position);
            intent.putExtra("INTENT_EXTRA_TEMPLATE", document);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
