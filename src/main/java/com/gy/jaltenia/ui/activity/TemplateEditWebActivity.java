/*
 * Loads a template-editing web page from the URL extra, with the current language appended, the
 * auth token sent as a header and cookies cleared first. The save button asks the page to run
 * save(). The page answers through JsValueBridge.passValue, which turns the JSON "result" into a
 * Document. That Document goes to a main-thread Handler, which returns it with the caller's index
 * and finishes. The flags pageLoaded, loadFailed and saving are set by WebViewClient callbacks and
 * the bridge, and they decide whether saving or leaving is allowed.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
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

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.widget.common.CommonHeader;
import com.gy.jaltenia.util.ThemeColors;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.locale.LanguageUtil;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *编辑模板web页界面
 *
 */
public class TemplateEditWebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = null;
    private WebChromeClient webChromeClient = null;
    /**
     * Built in initViews from the URL extra and the target language.
     */
    private String url = null;
    //标识页面是否已经加载完成
    private boolean pageLoaded = false;
    //加载是否失败
    private boolean loadFailed = false;
    //正在保存中，避免重复提交
    private boolean saving = false;
    /**
     * The caller's index for the document, echoed back with the saved Document. -1 means the extra
     * was missing and closes the page in initData.
     */
    private int currentIndex;

    /**
     * Marks the message that carries a saved Document.
     */
    private final int saveMessageCode = 1;
    /**
     * Created on the main thread, so its callback runs there. JavascriptInterface methods run on a
     * WebView background thread, so passValue posts here before calling setResult and finish.
     */
    private Handler handler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == saveMessageCode) {
                Intent data = new Intent();
                data.putExtra("INTENT_EXTRA", (Document) msg.obj);
                data.putExtra("INTENT_INDEX", currentIndex);
                setResult(RESULT_OK, data);
                finish();
            }
            return false;
        }
    });

    /**
     * 保存文档，回调时会返回保存成功的文档信息，帮我们去更新UI
     */
    private void saveDocument() {
        // If the page has not finished loading, the user sees a wait toast. If it loaded with an
        // error, they see an error toast. If a save is already running, the tap is ignored.
        if (pageLoaded) {
            if (!loadFailed) {
                if (!saving) {
                    // Set before calling the page's save() and cleared in passValue, so taps made
                    // before the reply arrives do not start a second save.
                    saving = true;
                    webView.loadUrl("javascript:save()");    //saved in JsValueBridge.passValue()
                }
            } else {
                ToastUtils.show(getString(R.string.load_error));
            }
        } else {
            ToastUtils.show(getString(R.string.load_wait));
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_send_doc;
    }

    @Override
    protected void initViews() {
        // Appends the language with "&", so the URL extra is expected to already contain a query
        // string.
        url = getIntent().getStringExtra("INTENT_EXTRA_URL") + "&language=" + LanguageUtil.getTargetLanguage(MyApp.getAppContext());
    }

    @Override
    protected void initPresenters() {
        this.webView = findViewById(R.id.content_webview);
        this.progressBar = findViewById(R.id.progress_webview);
    }

    // 清除所有cookie
    public void clearCookies(Context context){
            // createInstance is needed before CookieManager on older platform versions.
            // removeAllCookie removes every WebView cookie in the app, not just this site's.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
    }

    @Override
    protected void initData() {
        getCommonHeader().setRightText(getString(R.string.common_save));
        getCommonHeader().setRightTextColor(ThemeColors.getThemeColor());
        getCommonHeader().setRightTextVisible(true);
        String pageTitle = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        currentIndex = getIntent().getIntExtra("INTENT_INDEX", -1);
        // Without a URL or an index, the result could not be matched to a document, so the page
        // closes.
        if (TextUtils.isEmpty(url) || currentIndex == -1) {
            this.finish();
            return;
        }
        setTitleText(TextUtils.isEmpty(pageTitle) ? getString(R.string.app_name) : pageTitle);
        webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Calls the page's own onPageFinished script before marking the page as loaded.
                view.loadUrl("javascript:onPageFinished();");
                pageLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on every start, so a reload clears the failure left by an earlier load.
                pageLoaded = false;
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also fires for sub-resources, so one failed request of any kind
                // marks the whole page as failed.
                loadFailed = true;
            }
        };
        webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            // Alerts are confirmed at once without showing a dialog, so a script alert never
            // blocks the page.
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                result.confirm();
                return true;
            }
        };
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Visible to page scripts as window.android, which is how save() reports back through
        // passValue.
        webView.addJavascriptInterface(new JsValueBridge(), "android");
        Map<String, String> headers = new HashMap<String, String>();

        // Headers passed to loadUrl apply only to this first request, not to later navigations or
        // sub-requests.
        headers.put("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
        clearCookies(context);
        webView.loadUrl(url, headers);
    }

    @Override
    protected void initEvent() {
        // The header back button asks the page to run beforeParamLeave instead of closing. The
        // save button goes through saveDocument's checks.
        this.getCommonHeader().setClickListener(new CommonHeader.HeaderClickListener() {
            @Override
            public void onBackClick() {
                webView.loadUrl("javascript:beforeParamLeave()");
            }

            @Override
            public void onRightClick() {
                saveDocument();
            }

            @Override
            public void onRightSecondClick() {

            }

            @Override
            public void onRightImageClick() {

            }
        });
    }

    private void exitWithConfirm() {
        // Leaves without asking when there are no edits to lose, that is, when the page never
        // loaded or failed to load.
        if (!pageLoaded || loadFailed) {
            finish();
        } else {
            ThemeDialogFragment fragment = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                    .setTitle(getString(R.string.common_notice))
                    .setMessage(getString(R.string.template_edit_back_confirm))
                    .setPositiveButton(getString(R.string.common_confirm),
                            new ThemeDialogFragment.FragmentClickListener() {
                                public void onClick() {
                                    finish();
                                }
                            }).setNegativeButton(getString(R.string.common_cancel), null)
                    .setAllowCancel(true).build();
            fragment.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history before leaving the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy. onBackPressed checks for null, so it skips the WebView
        // once it is gone.
        webView = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here: while a save is pending it is ignored, otherwise
        // exitWithConfirm may ask before leaving.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!saving) {
                exitWithConfirm();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            // The toolbar home button follows the same rule as the back key. Every item reports
            // itself as handled.
            if (item.getItemId() == android.R.id.home) {
                if (!saving) {
                    exitWithConfirm();
                    return true;
                }
            }
        }
        return true;
    }

    public class JsValueBridge {

        @JavascriptInterface
        public void passValue(String jsValue) {//js返回的数据，即保存后的文档信息，需转化为Document并返回上一页UI进行刷新
            LogUtils2.logWarnTagged("jdoe", jsValue);
            // Cleared first, so another save can be started even if this reply cannot be used.
            saving = false;
            if (TextUtils.isEmpty(jsValue) || jsValue.equals("null")) {
                return;
            }
            Document doc = new Document();
            try {
                JSONObject jsonObject = new JSONObject(jsValue);
                // Only the "result" object is mapped to Document by Gson. Parse errors are printed
                // and not passed on.
                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null) {
                    Gson gson = new Gson();
                    try {
                        doc = gson.fromJson(result.toString(), new TypeToken<Document>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (doc == null) {
                ToastUtils.show(R.string.common_error_server);
                return;
            }
            // Moves the Document to the main thread, where the handler sets the result and closes
            // the page.
            Message msg = handler.obtainMessage();
            msg.what = saveMessageCode;
            msg.obj = doc;
            msg.sendToTarget();
        }
    }

}
