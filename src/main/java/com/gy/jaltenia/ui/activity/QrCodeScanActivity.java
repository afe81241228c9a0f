/*
 * Scans a QR code, either with the camera through a hosted scan fragment or from a gallery image,
 * and routes the decoded text to a matching screen. initPresenters attaches the fragment and
 * registers scanCallback. initData builds the tab strip and fills the host suffix into the URL
 * prefixes. onActivityResult feeds picked images through the same callback, so both sources share
 * one routing path. Recognized content opens a contract, a web page, scan login, an invite, a
 * u-key contract, an MFA binding or returns a signature id, and the activity finishes.
 * Unrecognized or undecodable content shows a dialog, and dismissing it restarts the camera
 * preview.
 */
package com.gy.jaltenia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.mine.mfa.BindVirtualMfaActivity;
import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.util.qrcode.decode.QrCodeDecoder;
import com.gy.jaltenia.ui.fragment.QrCodeScanFragment;
import com.gy.jaltenia.ui.view.dialog.BaseDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialog;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.Locale;

public class QrCodeScanActivity extends BaseActivity {

    /**
     * Titles are read from the application context when the class is initialized. Index 1 is the
     * album tab, which is the only tab with a click action.
     */
    private static final String[] scanTabTitles = {MyApp.getAppContext().getString(R.string.scan_qrcode), MyApp.getAppContext().getString(R.string.album)};
    private static final int[] scanTabIcons = {R.drawable.tab_scan, R.drawable.tab_album};

    private QrCodeScanFragment scanFragment;
    private LinearLayout toolbarLayout;
    private TabLayout tabLayout;
    private ImageButton backButton;

    /**
     * Each prefix containing %s is only a format template until initData replaces the placeholder
     * with the host suffix, so no scanned content can match it before then. downloadUrlPrefix has
     * no placeholder and is used as written.
     */
    private String contractDetailUrlPrefix = "https://cloud.signhub-%s.example/contract/share/";
    private String watermarkUrlPrefix = "https://cloudapi.signhub-%s.example/contract/view?";
    private String ukeyUrlPrefix = "https://m.signhub-%s.example/contract/ukey/getdata?";
    private String downloadUrlPrefix = "http://www.signhub-com.example/download.html?qrcode=";
    /**
     * Environment suffix chosen in initData from the API base URL: com, me or cn for the three
     * known base URLs, and net for any other.
     */
    private String host;
    /**
     * Takes two format arguments: first s or an empty string, which selects https or http, then
     * the host suffix.
     */
    private String faceToFaceInviteUrlPrefix = "http%s://expose.signhub-%s.example/company?";

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initPresenters() {
        // A translucent status bar lets the layout draw underneath it, which is why the toolbar
        // gets top padding below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        scanFragment = new QrCodeScanFragment();
        // The same callback also receives decodes of album images from onActivityResult.
        scanFragment.setResultCallback(scanCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, scanFragment).commit();
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_scan);
        tabLayout = (TabLayout) findViewById(R.id.scan_tab_holder);
        backButton = (ImageButton) findViewById(R.id.back_scan);
        //增大工具栏顶部间距以适配状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarLayout.setPadding(0, DeviceConstants.DP * 20, 0, 0);
        } else {
            toolbarLayout.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    protected void onPermission10105Granted() {
        pickImageFromGallery();
    }

    @Override
    protected void onPermission10105Result(String[] permissions, int[] grantResults) {
        // Finds the first denied permission; i equals permissions.length when all were granted,
        // and then nothing is shown. Only a denied camera or storage permission gets an
        // explanatory dialog, chosen by whichever of them is denied first.
        int i;
        for (i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }
        if (i != permissions.length) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                showPermissionDialog(getString(R.string.setting_allow_camera));
            } else if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.setting_allow_file_store));
            }
        }
    }

    @Override
    protected void initData() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < scanTabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            view.setText(scanTabTitles[i]);
            ColorStateList colorStates = getResources().getColorStateList(R.color.color_scan_selector);
            if (colorStates != null) {
                view.setTextColor(colorStates);
            }
            view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(scanTabIcons[i]), null, null);
            view.setCompoundDrawablePadding(9 * DeviceConstants.DP);
            // Captured copy of i for the listener. The scan tab (0) does nothing on click. The
            // album tab (1) requests storage and camera under request code 10105. It picks an
            // image at once when both are already granted; otherwise it continues in
            // onPermission10105Granted.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 1) {
                        if (checkPermissions(10105, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
                            pickImageFromGallery();
                        }
                    }
                }
            });
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        //接口设置
        String apiUrl = UrlHelper.getApiBaseUrl();
        // Exact string comparison: a base URL that differs only in case or in the trailing slash
        // falls through to net.
        if (apiUrl.equals("https://m.signhub-com.example/")) {
            host = "com";
        } else if(apiUrl.equals("https://m.signhub-me.example/")) {
            host = "me";
        } else if(apiUrl.equals("https://m.signhub-cn.example/")) {
            host = "cn";
        } else {
            host = "net";
        }
        //拼合各链接url前缀
        contractDetailUrlPrefix = String.format(contractDetailUrlPrefix, host);
        watermarkUrlPrefix = String.format(watermarkUrlPrefix, host);
        ukeyUrlPrefix = String.format(ukeyUrlPrefix, host);
        // Only net uses plain http for the invite prefix; every other suffix gets https.
        faceToFaceInviteUrlPrefix = String.format(faceToFaceInviteUrlPrefix, host.equals("net") ? "" : "s" , host);

        LogUtils2.logInfoThrowable("devtag", "当前host：" + host, null);
        LogUtils2.logInfoThrowable("devtag", "当前合同详情链接：" + contractDetailUrlPrefix, null);
        LogUtils2.logInfoThrowable("devtag", "当前合同水印详情链接：" + watermarkUrlPrefix, null);
        LogUtils2.logInfoThrowable("devtag", "当前扫码登录链接：" + downloadUrlPrefix, null);
        LogUtils2.logInfoThrowable("devtag", "当前面对面邀请链接：" + faceToFaceInviteUrlPrefix, null);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private QrCodeDecoder.ScanResultCallback scanCallback = new QrCodeDecoder.ScanResultCallback() {
        @Override
        public void onScanSuccess(Bitmap bitmap, final String content) {
            com.gy.jaltenia.util.LogUtils2.logErrorThrowable("signhub", "二维码结果：" + content, null);
            // In assign mode, set by the caller's INTENT_EXTRA_ASSIGN, only signature codes are
            // accepted, and their signSid query value is returned as the result. Any other content
            // shows a notice, and the preview restarts when it is dismissed. Nothing falls through
            // to the general routing below.
            if (getIntent().getBooleanExtra("INTENT_EXTRA_ASSIGN", false)) {
                if (content.contains("mcert/signature")) {
                    String signSid = Uri.parse(content).getQueryParameter("signSid");
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA", signSid);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ThemeDialog dialog = new ThemeDialog.ThemeDialogBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.qys_cert_scan_qrcode_tips))
                            .setCancelable(true)
                            .setNeutralButton(getString(R.string.ok), null)
                            .build();
                    dialog.show(getSupportFragmentManager(), tag);
                    dialog.setDismissListener(new BaseDialog.DismissListener() {
                        @Override
                        public void dismiss() {
                            scanFragment.restartPreview();
                        }
                    });
                }
                return;
            }
            // Checks run in order and the first match wins. The generic isQysUrl test comes after
            // the specific prefixes because their hosts also match its pattern. The contract id is
            // whatever follows the prefix, e.g. prefix plus 42 gives 42.
            if (content.startsWith(contractDetailUrlPrefix)) {
                String contractId = content.replace(contractDetailUrlPrefix, "");
                openContractDetail(contractId);
            } else if (content.startsWith(watermarkUrlPrefix)) {
                // Normally id and viewPermission come from the query. PRIVATE contracts open
                // natively in the detail screen; any other value, or none, opens the URL in the
                // web view.
                try {
                    Uri uri = Uri.parse(content);
                    String contractId = uri.getQueryParameter("id");
                    String viewPermission = uri.getQueryParameter("viewPermission");
                    LogUtils2.logDebug(uri + "参数：id=" + contractId + ",viewPermission=" + viewPermission);
                    if ("PRIVATE".equals(viewPermission)) {
                        openContractDetail(contractId);
                    } else {
                        openWebPage(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback string parsing if Uri parsing throws. After the prefix and spaces
                    // are removed, id=42&viewPermission=PRIVATE becomes 42; a bare id results only
                    // when the parameters appear in that order.
                    String contractId = content.replace(watermarkUrlPrefix, "")
                            .replace(" ", "");
                    if (contractId.contains("PRIVATE")) {
                        String id = contractId.replace("id=", "").replace("&viewPermission=PRIVATE", "");
                        openContractDetail(id);
                    } else {
                        openWebPage(content);
                    }
                }
            } else if (content.startsWith(downloadUrlPrefix)) {
                // The login token is the whole remainder after the prefix, passed on unparsed.
                String token = content.replace(downloadUrlPrefix, "");
                openScanLogin(token);
            } else if (content.startsWith(faceToFaceInviteUrlPrefix)) {
                // Turns code=AB&uuid=9 into "AB 9" and splits it on the space. Exactly two parts
                // with a non-empty first part open the invite for AB; otherwise the raw content is
                // shown. The uuid part is only counted, not passed on.
                String parseCode = content.replace(faceToFaceInviteUrlPrefix, "")
                        .trim().replace("code=", "")
                        .replace("&uuid=", " ");
                LogUtils2.logWarnTagged("devtag", parseCode);
                String[] splits = parseCode.split(" ");
                if (splits == null || splits.length != 2 || TextUtils.isEmpty(splits[0])) {
                    showQrContentDialog(content);
                } else {
                    openEmployeeInvite(splits[0]);
                }
            } else if (content.startsWith(ukeyUrlPrefix)) {
                // Same parsing as the invite branch: activityId=7&contractId=42 gives 7 and 42,
                // and both must be non-empty to proceed.
                String parseCode = content.replace(ukeyUrlPrefix, "")
                        .trim().replace("activityId=", "")
                        .replace("&contractId=", " ");
                String param[] = parseCode.split(" ");
                if (param == null || param.length != 2 || TextUtils.isEmpty(param[0]) || TextUtils.isEmpty(param[1])) {
                    showQrContentDialog(content);
                } else {
                    openContractByUkey(param[0], param[1]);
                }
            } else if (!TextUtils.isEmpty(content) && OtpAccountUtils.isOtpAccountUri(Uri.parse(content))) {
                openVirtualMfaBind(Uri.parse(content));
            } else if (OtpAccountUtils.isOtpAccountUri(Uri.parse(content))) {
                openVirtualMfaBind(Uri.parse(content));
            } else if (content.contains("mcert/signature")) {
                String signSid = Uri.parse(content).getQueryParameter("signSid");
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA", signSid);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (isQysUrl(content)) {
                openQysWebPage(content);
            } else {
                // Unrecognized content is shown after 500 ms, posted through the toolbar view so
                // it runs on the main thread.
                toolbarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showQrContentDialog(content);
                    }
                }, 500);
            }
        }

        @Override
        public void onScanFailed() {
            // A failed decode gets the same 500 ms delayed dialog on the main thread.
            toolbarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScanErrorDialog();
                }
            }, 500);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used by pickImageFromGallery, and a null data intent does
        // nothing. The picked image is resolved to a file path and decoded with scanCallback, so
        // it follows the same routing as a camera scan. Exceptions from the path lookup or the
        // decode are printed and leave the screen as it is.
        if (requestCode == 1000) {
            if (data != null) {
                Uri dataUri = data.getData();
                try {
                    // 获取图片路径
                    String path = ImageUtils.getImagePath(this, dataUri);
                    QrCodeDecoder.decode(path, scanCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches u-key data for the activity id first. Only on success does it open the contract
     * detail with the contract id, the activity id and the returned data, then finish. On failure
     * the message is toasted and this screen stays open.
     */
    private void openContractByUkey(final String activityId, final String contractId) {
        new ContractBizHandler(this).getUkeyData(tag, activityId, new ResultCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String content, String msg) {
                Intent intent = new Intent(QrCodeScanActivity.this, ContractDetailActivity.class);
                intent.putExtra("INTENT_EXTRA", contractId);
                intent.putExtra("INTENT_CONTRACT_ACTIVITYID", activityId);
                intent.putExtra("INTENT_UKEY_DATA", content);
                startActivity(intent);
                finish();
            }
        });
    }

    private void openVirtualMfaBind(Uri uri) {
        Intent intent = new Intent(this, BindVirtualMfaActivity.class);
        intent.putExtra("INTENT_EXTRA", "SCAN");
        intent.putExtra("INTENT_ACCOUNT", uri);
        startActivity(intent);
        finish();
    }

    /**
     * Like the other open helpers, it starts the target screen and then finishes this activity, so
     * going back does not return to the scanner.
     */
    private void openContractDetail(String contractId) {
        Intent intent = new Intent(this, ContractDetailActivity.class);
        intent.putExtra("INTENT_EXTRA", contractId);
        startActivity(intent);
        finish();
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("intent_webview_url", url);
        startActivity(intent);
        finish();
    }

    private void openEmployeeInvite(String companyId) {
        Intent intent = new Intent(context, EmployeeInviteReceiveActivity.class);
        intent.putExtra("INTENT_EXTRA_COMPANY_ID", companyId);
        startActivity(intent);
        finish();
    }

    private void openScanLogin(String token) {
        Intent intent = new Intent(this, ScanLoginWebActivity.class);
        intent.putExtra("INTENT_EXTRA", token);
        startActivity(intent);
        finish();
    }

    /**
     * Accepts only http or https URLs that have a host. The lowercased host must be zero or more
     * dot-terminated labels followed by one of the four service domains ending in com, me, cn or
     * net. Empty input returns false.
     */
    private boolean isQysUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String urlHost = uri.getHost();
        if (urlHost == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        return urlHost.toLowerCase(Locale.ROOT).matches("([a-z0-9-]+\\.)*signhub-(com|me|cn|net)\\.example");
    }

    /**
     * Differs from openWebPage only in the two extra flags handed to the web view.
     */
    private void openQysWebPage(String url) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("intent_webview_url", url);
        intent.putExtra("intent_need_header", false);
        intent.putExtra("intent_need_qid", true);
        startActivity(intent);
        finish();
    }

    /**
     * Opens a system picker restricted to images; the choice comes back to onActivityResult under
     * request code 1000.
     */
    private void pickImageFromGallery() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        String IMAGE_UNSPECIFIED = "image/*";
        innerIntent.setType(IMAGE_UNSPECIFIED); // 图片类型
        startActivityForResult(innerIntent, 1000);
    }

    /**
     * Shows the raw content with a copy button that puts it on the clipboard. Dismissing the
     * dialog restarts the preview, so scanning resumes only after the user closes it.
     */
    private void showQrContentDialog(final String content) {
        BaseDialog dialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.qrcode_content))
                .setMessage(content)
                .setSingleButton(getString(R.string.copy), new ThemeDialogFragment.FragmentClickListener() {
                    @Override
                    public void onClick() {
                        ClipboardManager myClipboard = (ClipboardManager) MyApp.getAppContext().getSystemService(CLIPBOARD_SERVICE);
                        myClipboard.setText(content);
                        com.jaltenia.library.utils.toast.ToastUtils.show(QrCodeScanActivity.this.getString(R.string.copy_success));
                    }
                })
                .setAllowCancel(true)
                .build();
        dialog.show(getSupportFragmentManager(), getClass().getName());
        dialog.setDismissListener(new BaseDialog.DismissListener() {
            @Override
            public void dismiss() {
                scanFragment.restartPreview();
            }
        });
    }

    /**
     * Shown after a failed decode; as with the content dialog, the preview restarts only on
     * dismissal.
     */
    private void showScanErrorDialog() {
        BaseDialog dialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage(getString(R.string.scan_error))
                .setBottomText(getString(R.string.common_confirm))
                .setAllowCancel(true)
                .build();
        dialog.show(getSupportFragmentManager(), getClass().getName());
        dialog.setDismissListener(new BaseDialog.DismissListener() {
            @Override
            public void dismiss() {
                scanFragment.restartPreview();
            }
        });
    }
}
