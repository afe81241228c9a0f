/*
 * Shows three bundled HTML policy pages in collapsible web views and asks the user to agree or
 * disagree. What happens next depends on a flow type passed in the launch intent. initViews reads
 * the flow type and a boolean extra, and initPresenters looks up the rows, arrows, web views and
 * buttons. initData then loads each asset page, and initEvent wires every row and arrow to
 * toggleWebView and the two buttons to their handlers. Depending on the flow type, agreeing opens
 * RegisterActivity, returns an empty OK result, or returns an OK result carrying a boolean. An
 * AccountSecurityEvent with code 601 closes the screen.
 */
package com.gy.jaltenia.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.business.login.account.RegisterActivity;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.jaltenia.library.commons.event.AccountSecurityEvent;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.ui.view.IconFontView;
import com.gy.jaltenia.ui.view.TagShapeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册协议
 */

public class RegisterProtocolActivity extends BaseActivity {

    /**
     * 服务协议
     */
    private String serviceProtocolUrl = "file:///android_asset/qys_service_proctol.html";

    /**
     * 隐私政策
     */
    private String privacyPolicyUrl = "file:///android_asset/qys_privacy_policy.html";

    /**
     * 数据处理及安全保护政策
     */
    private String dcPolicyUrl = "file:///android_asset/qys_dc_policy.html";

    /**
     * 进入到该页面的流程类型
     */
    private int flowType = 1;

    /**
     * Forwarded unchanged to RegisterActivity under INTENT_EXTRA_BOOL when the user agrees in flow
     * 1; stays false when the extra is absent.
     */
    private boolean boolExtra = false;

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_register_protocol;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {
        // A missing extra falls back to 1, so a launch without extras takes the open-registration
        // path on agree.
        flowType = getIntent().getIntExtra("INTENT_EXTRA", 1);
        boolExtra = getIntent().getBooleanExtra("INTENT_EXTRA_BOOL", false);
    }

    @Override
    protected void initPresenters() {

        getCommonHeader().setShadowDividerVisibility(View.VISIBLE);

        // 服务协议
        serviceArrow = findViewById(R.id.ifv_qys_service_proctol);
        serviceProtocolRow = findViewById(R.id.rl_service_protocl);
        serviceWebView = findViewById(R.id.service_webview);

        // 隐私政策
        privacyPolicyRow = findViewById(R.id.rl_privacy_policy);
        privacyPolicyArrow = findViewById(R.id.ifv_qys_privacy_policy);
        privacyPolicyWebView = findViewById(R.id.privacy_policy_webview);

        //数据处理安全
        dcPolicyRow = findViewById(R.id.rl_dc_policy);
        dcPolicyArrow = findViewById(R.id.ifv_qys_dc_policy);
        dcPolicyWebView = findViewById(R.id.dc_policy_webview);

        // 同意 不同意
        agreeView = findViewById(R.id.tv_agree);
        disagreeView = findViewById(R.id.tv_disagree);

        setTitleText("示例签注册协议");

        // Only flow 2 relabels the agree button; flows 1 and 3 keep the text from the layout.
        if (flowType == 2) {
            agreeView.setText("\u540c\u610f\u534f\u8bae\u5e76\u91cd\u65b0\u6ce8\u518c");
        }

    }

    @Override
    protected void initData() {

        // initWebViews dereferences the web views looked up in initPresenters, so those fields
        // must already be assigned when this runs.
        initWebViews();

    }

    @Override
    protected void initEvent() {
        // Each row and its arrow call toggleWebView with the same pair, so tapping either one
        // expands or collapses the same page; these listeners rely on the views found in
        // initPresenters being non-null.
        serviceProtocolRow.setOnClickListener(view -> onServiceRowClick(view));

        dcPolicyRow.setOnClickListener(view -> onDcRowClick(view));

        privacyPolicyRow.setOnClickListener(view -> onPrivacyRowClick(view));

        serviceArrow.setOnClickListener(view -> onServiceArrowClick(view));

        dcPolicyArrow.setOnClickListener(view -> onDcArrowClick(view));

        privacyPolicyArrow.setOnClickListener(view -> onPrivacyArrowClick(view));

        agreeView.setOnClickListener(view -> onAgreeClick(view));

        disagreeView.setOnClickListener(view -> onDisagreeClick(view));

    }

    /**
     * 服务协议webview
     */
    private WebView serviceWebView;
    /**
     * 隐私政策webview
     */
    private WebView privacyPolicyWebView;
    /**
     * 数据处理webview
     */
    private WebView dcPolicyWebView;
    /**
     * 服务协议箭头
     */
    private IconFontView serviceArrow;
    /**
     * 服务协议
     */
    private RelativeLayout serviceProtocolRow;
    /**
     * 隐私政策箭头
     */
    private IconFontView privacyPolicyArrow;
    /**
     * 隐私政策
     */
    private RelativeLayout privacyPolicyRow;
    /**
     * 数据处理和安全
     */
    private RelativeLayout dcPolicyRow;
    /**
     * 数据处理和安全箭头
     */
    private IconFontView dcPolicyArrow;
    /**
     * 同意
     */
    private TagShapeView agreeView;
    /**
     * 不同意
     */
    private TagShapeView disagreeView;

    // 初始化webview
    private void initWebViews() {

        serviceWebView.getSettings().setAllowFileAccess(true);
        serviceWebView.setVerticalScrollBarEnabled(false);
        serviceWebView.getSettings().setUseWideViewPort(true);
        serviceWebView.getSettings().setDisplayZoomControls(false);
        serviceWebView.getSettings().setAllowFileAccess(true);
        serviceWebView.getSettings().setBuiltInZoomControls(true);
        serviceWebView.getSettings().setSupportZoom(false);
        serviceWebView.loadUrl(serviceProtocolUrl);

        privacyPolicyWebView.getSettings().setAllowFileAccess(true);
        privacyPolicyWebView.setVerticalScrollBarEnabled(false);
        privacyPolicyWebView.getSettings().setUseWideViewPort(true);
        privacyPolicyWebView.getSettings().setDisplayZoomControls(false);
        privacyPolicyWebView.getSettings().setAllowFileAccess(true);
        privacyPolicyWebView.getSettings().setBuiltInZoomControls(true);
        privacyPolicyWebView.getSettings().setSupportZoom(false);
        privacyPolicyWebView.loadUrl(privacyPolicyUrl);

        dcPolicyWebView.getSettings().setAllowFileAccess(true);
        dcPolicyWebView.setVerticalScrollBarEnabled(false);
        dcPolicyWebView.getSettings().setUseWideViewPort(true);
        dcPolicyWebView.getSettings().setDisplayZoomControls(false);
        dcPolicyWebView.getSettings().setAllowFileAccess(true);
        dcPolicyWebView.getSettings().setBuiltInZoomControls(true);
        dcPolicyWebView.getSettings().setSupportZoom(false);
        dcPolicyWebView.loadUrl(dcPolicyUrl);
    }

    private void onServiceRowClick(View v) {
        toggleWebView(serviceWebView, serviceArrow);
    }

    private void onDcRowClick(View v) {
        toggleWebView(dcPolicyWebView, dcPolicyArrow);
    }

    private void onPrivacyRowClick(View v) {
        toggleWebView(privacyPolicyWebView, privacyPolicyArrow);
    }

    private void onServiceArrowClick(View v) {
        toggleWebView(serviceWebView, serviceArrow);
    }

    private void onDcArrowClick(View v) {
        toggleWebView(dcPolicyWebView, dcPolicyArrow);
    }

    private void onPrivacyArrowClick(View v) {
        toggleWebView(privacyPolicyWebView, privacyPolicyArrow);
    }

    /**
     * Maps the flow type to the agree outcome. In flow 1 it opens RegisterActivity and closes this
     * screen; flow 2 returns RESULT_OK with no extras; flow 3 returns RESULT_OK with
     * INTENT_EXTRA_BOOL true. Any other value does nothing and leaves the screen open.
     */
    private void onAgreeClick(View v) {
        if (flowType == 2) {
            finishWithResult();
        } else if (flowType == 1) {
            // 跳到注册页面
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("INTENT_EXTRA_BOOL", boolExtra);
            startActivity(intent);
            // Finishing right after startActivity removes this screen from the back stack, so
            // pressing back from registration does not return here.
            finish();
        } else if (flowType == 3) {
            // 返回同意结果
            Intent result = new Intent();
            result.putExtra("INTENT_EXTRA_BOOL", true);
            setResult(RESULT_OK,result);
            finish();
        }
    }

    /**
     * Only flow 3 reports the refusal, as RESULT_OK with INTENT_EXTRA_BOOL false, so that caller
     * tells agree from disagree by the extra, not by the result code. Other flows just close and
     * leave the default canceled result.
     */
    private void onDisagreeClick(View v) {
        if (flowType == 3) {
            Intent result = new Intent();
            result.putExtra("INTENT_EXTRA_BOOL", false);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    // 同意跳转
    private void finishWithResult() {
        // The result intent carries no extras, so the caller learns of the agreement only from
        // RESULT_OK.
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    // 展开/折叠 webview
    private void toggleWebView(WebView webView, IconFontView arrowView) {
        // The current state is read from the web view itself, so the visibility the layout gives
        // each view decides which way the first tap goes. The arrow shows up when the view is
        // expanded and down when it is collapsed.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            arrowView.setText(getString(R.string.iconfont_arrow_down));
        } else {
            webView.setVisibility(View.VISIBLE);
            arrowView.setText(getString(R.string.iconfont_arrow_up));
        }
    }

    /**
     * temporaryauth qid过期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTemporaryauthQidExpired(AccountSecurityEvent event) {
        // Ignores events that arrive while the screen is already closing, so the toast and finish
        // are not repeated.
        if (isFinishing()) {
            return;
        }
        // Only code 601 is handled; any other account security code is ignored here.
        if (event.code == 601) {
            ToastUtils.show(getString(R.string.account_security_auth_qid_expired));
            finish();
        }
    }
}
