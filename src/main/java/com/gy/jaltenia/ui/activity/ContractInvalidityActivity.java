/*
 * Shows a screen for voiding a contract. It reads the Contract from the intent and builds a
 * comma-joined list of the tenant names of the non-sponsor signatories. It then shows a local HTML
 * form in a WebView. When the page has loaded, the tenant names, draftsman, subject and a field
 * label are pushed into it through JavaScript calls, and the destroyed-or-not radio choice becomes
 * visible. The send button asks the page for its content, and the page answers through the
 * "android" bridge, which submits the reason with the radio choice to ContractBizHandler. On
 * success the screen closes and broadcasts a contract change; requests under TAG are cancelled on
 * destroy.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.biz.handler.ContractBizHandler;
import com.gy.jaltenia.biz.callback.BizCallback;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;

import java.util.ArrayList;

/**
 * 合同作废
 */
public class ContractInvalidityActivity extends BaseActivity implements View.OnClickListener {

    private Contract contract;
    private Button sendInvalidButton;
    private Button cancelButton;
    private WebView webView;
    private RadioGroup radioGroup;
    private TextView isDestroyedText;
    /**
     * Holds the radio selection. It stays false until "yes" is picked and is passed as the flag to
     * invalidateContract.
     */
    private boolean yesChecked = false;
    private String tenantNames;
    private String fieldName;

    //handler
    protected ContractBizHandler bizHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_contract_invalidity);

        // The contract is dereferenced at once by initData, so an intent without INTENT_EXTRA
        // fails before any view is set up.
        contract = (Contract) getIntent().getSerializableExtra("INTENT_EXTRA");

        // initData must run before initViews because the page-loaded callback reads tenantNames
        // and fieldName.
        initData();
        initViews();
    }

    private void initData() {
        tenantNames = "";
        fieldName = "";
        bizHandler = new ContractBizHandler(mContext);
        // Example: signatories sponsor X, tenant A and tenant B give "A,B,", which the trim below
        // turns into "A,B".
        ArrayList<Signatory> signatories = contract.getSignatories();
        if (signatories != null && signatories.size() > 0) {
            for (int i = 0; i < signatories.size(); i++) {
                if (!signatories.get(i).isSponsor())
                    tenantNames += signatories.get(i).getTenantName() + ",";

            }
            // fieldName is only filled when at least one non-sponsor name was appended; otherwise
            // both strings stay empty.
            if (tenantNames.length() >= 1) {
                tenantNames = tenantNames.substring(0, tenantNames.length() - 1);
                fieldName = getString(R.string.field);
            }
        }
    }

    private void initViews() {

        sendInvalidButton = (Button) findViewById(R.id.send_invalid);
        cancelButton = (Button) findViewById(R.id.send_cancel);
        webView = (WebView) findViewById(R.id.webview);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        isDestroyedText = (TextView) findViewById(R.id.is_destroyed_text);

        sendInvalidButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        findViewById(R.id.back_contract_detail).setOnClickListener(this);
        initWebView();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.yes_rb == checkedId)
                    yesChecked = true;
                else if (R.id.no_rb == checkedId)
                    yesChecked = false;
            }
        });
    }

    private void initWebView() {
        // Looks up the same view already assigned in initViews.
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true); // 允许访问文件
        webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        webView.getSettings().setSupportZoom(true); // 支持缩放

        webView.setWebViewClient(new InvalidityWebViewClient());
        // The page reaches JsBridge under the name "android"; JavascriptInterface methods run on a
        // WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl("file:///android_asset/ContractInvalidity.html");

    }


    class JsBridge {
        @JavascriptInterface
        public void toastMessage(String msg) {
            // Despite the method name, the page's text is forwarded as the reason for voiding the
            // contract.
            submitInvalidity(msg);
        }
    }

    private void submitInvalidity(String invalidityReason) {
        // yesChecked is read at the moment the page answers, so a change to the radio after
        // pressing send still counts.
        bizHandler.invalidateContract(TAG, contract.getId(), invalidityReason, yesChecked, new BizCallback() {
            @Override
            public void onSuccess(Object data, String errMsg) {
                finish();
                broadcastContractChanged();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // On failure the screen stays open with the error text, so the user can send
                // again.
                Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 转义后放入 JavaScript 单引号字符串中
     */
    private static String escapeJs(String value) {
        // A null value becomes the word null inside the quotes rather than breaking the script.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled too;
        // O'Neil becomes O\'Neil. Percent signs become \x25 because javascript: URLs given to
        // loadUrl are percent-decoded, which would otherwise turn a sequence like %41 into another
        // character.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private class InvalidityWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Posts the calls to the main thread's queue so they run after the current
            // page-finished callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The radio group and label below are shown even when no contract data was
                    // pushed.
                    if (contract != null) {
                        view.loadUrl("javascript:tenantJavaCall('" + escapeJs(tenantNames) + "')");
                        view.loadUrl("javascript:draftsmanJavaCall('" + escapeJs(contract.getDraftsmanName()) + "')");
                        view.loadUrl("javascript:subjectJavaCall('" + escapeJs(contract.getSubject()) + "')");
                        view.loadUrl("javascript:fieldJavaCall('" + escapeJs(fieldName) + "')");
                    }
                    radioGroup.setVisibility(View.VISIBLE);
                    isDestroyedText.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_cancel:
                finish();
                break;
            case R.id.back_contract_detail:
                finish();
                break;
            case R.id.send_invalid:
                // Nothing is submitted here; the page is expected to reply through
                // JsBridge.toastMessage, which starts the request.
                webView.loadUrl("javascript:getContentJavaCall('\u83b7\u53d6')");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests issued under TAG when the screen goes away.
        if (bizHandler != null) {
            bizHandler.cancelRequests(TAG);
            bizHandler = null;
        }
    }
}
