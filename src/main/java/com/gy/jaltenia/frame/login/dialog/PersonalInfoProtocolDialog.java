/*
 * Shows a consent dialog, requested as non-cancelable, whose body text links three agreement
 * titles to bundled HTML pages opened in CommonWebViewActivity. initView binds the three text
 * views from the inflated layout, initData builds the linked text into the read view, and
 * initEvents wires the continue and quit buttons, so the later two depend on initView having set
 * the fields. Continuing records in preferences that the protocol no longer needs reading, starts
 * the app's SDKs and closes the dialog; quitting finishes the activities held by ActivityStack.
 */
package com.gy.jaltenia.frame.login.dialog;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.callback.ActivityStack;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.DialogConfig;
import com.jaltenia.library.R;
import com.jaltenia.library.utils.PrefUtils;

public class PersonalInfoProtocolDialog extends BaseDialog {

    private TextView readTextView;
    private TextView quitTextView;
    private TextView continueTextView;

    /**
     * Asset URL for the web view activity; each of the three URLs is paired with one title index
     * in initData.
     */
    private String serviceProtocolUrl = "file:///android_asset/qys_service_proctol.html";

    private String privacyPolicyUrl = "file:///android_asset/qys_privacy_policy.html";

    private String dcPolicyUrl = "file:///android_asset/qys_dc_policy.html";

    /**
     * Clears the need-read flag in preferences first, then starts the SDKs, then closes the
     * dialog.
     */
    private void onAgreeClick(View view) {
        PrefUtils.setNeedReadProtocol(MyApp.getAppContext(), false);
        MyApp.getInstance().initSdks();
        dismiss();
    }

    public static PersonalInfoProtocolDialog newInstance() {
        PersonalInfoProtocolDialog dialog = new PersonalInfoProtocolDialog();
        return dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        // View ids and the layout come from the app's R class, while the link color in initData
        // comes from the library's R class.
        readTextView = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_read);
        quitTextView = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_quit);
        continueTextView = (TextView) contentView.findViewById(com.cynelin.jaltenia.R.id.tv_continue);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each title must appear verbatim in firstText, because indexOf on it gives where both
        // spans start; a 6-character title found at offset 40 is styled over 40 to 46.
        String[] titles = {
                "《示例签服务协议》",
                "《隐私政策》",
                "《数字证书使用协议》"};
        String firstText = "感谢您使用示例签APP\n" +
                "在您使用本APP前，请仔细阅读《示例签服务协议》《隐私政策》《数字证书使用协议》，了解我们对您个人信息的处理规则及申请权限的目的，尤其是加粗部分，请重点阅读。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(firstText);
        for (int i = 0; i < titles.length; i++) {
            int start = firstText.indexOf(titles[i]);
            int end = start + titles[i].length();
            // A new Intent is built on every pass, so each span's click handler captures its own
            // URL and title, chosen by the switch on the title index.
            Intent webIntent = new Intent(getActivity(), CommonWebViewActivity.class);
            switch (i) {
                case 0:
                    webIntent.putExtra("intent_webview_url", serviceProtocolUrl);
                    webIntent.putExtra("intent_webview_title", "示例签服务协议");
                    break;
                case 1:
                    webIntent.putExtra("intent_webview_url", privacyPolicyUrl);
                    webIntent.putExtra("intent_webview_title", "示例签隐私政策");
                    break;
                case 2:
                    webIntent.putExtra("intent_webview_url", dcPolicyUrl);
                    webIntent.putExtra("intent_webview_title", "数字证书使用协议");
                    break;
            }
            // updateDrawState replaces the default link styling and only turns off the underline;
            // the blue comes from the ForegroundColorSpan set over the same range.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (webIntent != null) {
                        startActivity(webIntent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_blue)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        readTextView.setText(spannableStringBuilder);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan handlers;
        // without it the titles would only be colored.
        readTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected void initEvents() {
        super.initEvents();
        continueTextView.setOnClickListener(v -> {
            onAgreeClick(v);
        });
        quitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitting declines by finishing every activity tracked by ActivityStack, leaving
                // the need-read preference unchanged.
                ActivityStack.getInstance().finishAll();
            }
        });
    }

    @Override
    protected DialogConfig getWindowConfig() {
        // Passes false as the cancelable setting, so the dialog is meant to be left through the
        // continue or quit button.
        return DialogConfig.createWithCancelable(false);
    }


    @Override
    protected int injectLayoutDependency() {
        return com.cynelin.jaltenia.R.layout.dialog_personal_info_protocol;
    }
}
