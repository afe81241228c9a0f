/*
 * Shows a fixed-size, non-cancelable dialog holding a collapsible WebView with the bundled privacy
 * policy page and a confirm button. initView binds the views and configures the WebView, initData
 * loads the asset page, and initEvents makes the header row toggle the WebView and its arrow icon
 * and the confirm button send UserApi.confirmPrivacyNotice. The dialog dismisses itself in both
 * the success and the failure callback of that request.
 */
package com.gy.jaltenia.frame.login.dialog;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.DisplayUtil;
import com.gy.jaltenia.ui.view.IconFontView;

public class QysPrivacyPolicyDialog extends BaseDialog {

    private RelativeLayout privacyPolicyLayout;
    private IconFontView arrowIcon;
    private WebView policyWebView;
    private TextView confirmTextView;
    private String privacyPolicyUrl = "file:///android_asset/qys_privacy_policy.html";

    /**
     * Tag sent with the confirm request; it defaults to the simple class name and setRequestTag
     * must be called before confirm is tapped to change it.
     */
    private String requestTag = QysPrivacyPolicyDialog.class.getSimpleName();

    public static QysPrivacyPolicyDialog newInstance() {
        QysPrivacyPolicyDialog dialog = new QysPrivacyPolicyDialog();
        return dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        privacyPolicyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_privacy_policy);
        arrowIcon = (IconFontView) contentView.findViewById(R.id.ifv_qys_privacy_policy);
        policyWebView = (WebView) contentView.findViewById(R.id.privacy_policy_webview);
        confirmTextView = (TextView) contentView.findViewById(R.id.tv_confirm);

        WebSettings settings = policyWebView.getSettings();
        settings.setAllowFileAccess(true);
        policyWebView.setVerticalScrollBarEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
    }

    @Override
    protected void initData() {
        super.initData();
        policyWebView.loadUrl(privacyPolicyUrl);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWebView(policyWebView, arrowIcon);
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UserApi is created on each tap with the hosting activity; both callbacks
                // only dismiss, so the request's outcome does not change what the user sees.
                new UserApi(getActivity()).confirmPrivacyNotice(requestTag, new ResultCallback<Boolean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismiss();
                    }

                    @Override
                    public void onSuccess(Boolean o, String requestId) {
                        dismiss();
                    }
                });

            }
        });
    }

    /**
     * Switches between VISIBLE and GONE and sets the arrow to match: down while collapsed, up
     * while expanded. GONE also frees the WebView's space in the layout, unlike INVISIBLE.
     */
    private void toggleWebView(WebView webView, IconFontView iconFontView) {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            iconFontView.setText(getString(R.string.iconfont_arrow_down));
        } else {
            webView.setVisibility(View.VISIBLE);
            iconFontView.setText(getString(R.string.iconfont_arrow_up));
        }
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Width is the screen width less 60dp and height is 70% of the screen height truncated to
        // int; on a 1080x1920 screen where 60dp is 180px this gives 900 by 1344.
        return new DialogConfig.DialogConfigBuilder()
                .setSize(DeviceConstants.SCREEN_WIDTH - DisplayUtil.dp2px(60.0F), (int) (DeviceConstants.SCREEN_HEIGHT*0.70))
                .setAnimation(R.style.dialogWindowAnim).setGravity(Gravity.CENTER).setCancelable(false)
                .build();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.dialog_qys_privacy_policy;
    }
}
