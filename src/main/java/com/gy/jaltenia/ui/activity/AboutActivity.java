/*
 * Shows the app's about screen: the installed version name, a share entry, a link to the service
 * agreement page and a manual update check. A red dot on the update row starts from a stored
 * preference and then follows a stream from RedDotManager. That subscription is kept in a field
 * and disposed in onDestroy. Tapping the update row clears the dot in both places and asks the
 * server for a newer version; when one exists, a single reused update dialog is shown. The
 * permission callbacks from the base class act on that dialog, so they do nothing until a version
 * check has created it.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.SupportApi;
import com.gy.jaltenia.callback.VersionCallback;
import com.gy.jaltenia.dal.jsonbean.VersionInfo;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.ui.model.type.VersionType;
import com.gy.jaltenia.ui.service.WeChatShare;
import com.gy.jaltenia.ui.view.dialog.SharePopView;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.ui.view.dialog.UpdateDialogFragment;
import com.gy.jaltenia.util.RedDotManager;
import com.jaltenia.library.utils.ApplicationUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity; used for the API client, the agreement intent and the package name in
     * the settings URI.
     */
    private Context context = this;

    private TextView versionText;
    private LinearLayout shareLayout;
    private LinearLayout serviceLayout;
    private LinearLayout updateLayout;
    /**
     * Created on the first check that reports a newer version and reused afterwards; null until
     * then, which is why every permission and result callback checks it first.
     */
    private UpdateDialogFragment updateDialog;
    private View updatePoint;
    private SharePopView sharePopView;

    /**
     * Kept so onDestroy can dispose the red-dot stream; null until initData subscribes.
     */
    private Disposable subscription = null;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initPresenters() {
        versionText = findViewById(R.id.version_about);
        shareLayout = findViewById(R.id.share_about);
        serviceLayout = findViewById(R.id.service_about);
        updateLayout = findViewById(R.id.update_about);
        updatePoint = findViewById(R.id.point_about);
        sharePopView = SharePopView.newInstance();
    }

    @Override
    protected void initData() {
        supportApi = new SupportApi(context);
        // Prefixes the version name with a lowercase v, so a version name of 2.3.1 is shown as
        // v2.3.1.
        versionText.setText("v" + ApplicationUtils.getInstance(MyApp.getAppContext()).getVersionName());

        // Sets the dot from the stored flag first, so it is correct before the stream below
        // delivers any value.
        if(PrefUtils.isNeedUpdatePoint()){
            updatePoint.setVisibility(View.VISIBLE);
        }else{
            updatePoint.setVisibility(View.GONE);
        }
        // Later dot changes are moved to the main thread with observeOn, because accept changes a
        // view's visibility.
        subscription = RedDotManager.getInstance().observeRedDot()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean needPoint) throws Exception {
                if (needPoint) {
                    updatePoint.setVisibility(View.VISIBLE);
                } else {
                    updatePoint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        shareLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        // Both share actions send the same download page, title and description; they differ only
        // in the target, a chat or the timeline.
        sharePopView.setListener(new SharePopView.ShareActionListener() {
            @Override
            public void onWechatShare() {
                WeChatShare.getInstance().shareWebpage(AboutActivity.this, "http://www.esign-app.example/download.html",
                        "云签通-领先的电子签约云平台", "安全有效的电子合同签署云平台，便捷、高效、完美的解决您的一切签署问题");
            }

            @Override
            public void onWechatCircleShare() {
                WeChatShare.getInstance().shareWebpageToTimeline(AboutActivity.this, "http://www.esign-app.example/download.html",
                        "云签通-领先的电子签约云平台", "安全有效的电子合同签署云平台，便捷、高效、完美的解决您的一切签署问题");
            }
        });
    }

    @Override
    protected void onStorageGranted() {
        // Replays the dialog's update button once storage access is granted; with no dialog yet,
        // nothing happens.
        if(updateDialog != null){
            updateDialog.clickUpdateButton();
        }
    }

    @Override
    protected void onStorageDenied() {
        showFileStorePermissionDialog();
    }

    @Override
    protected void onPermission10101Granted() {
        if(updateDialog != null){
            updateDialog.stopUpdate();
        }
    }

    @Override
    protected void onPermission10101Denied() {
        // Explains that installing needs the unknown-sources permission; confirm opens the system
        // settings for it, cancel only closes the dialog.
        ThemeDialogFragment dialogFragment = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
                .setTitle(getString(R.string.common_notice))
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setPositiveButton(getString(R.string.common_confirm), () -> {
                    openUnknownSourceSettings();
                })
                .setNegativeButton(getString(R.string.common_cancel), null).build();
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    private void openUnknownSourceSettings(){
        // The package: scheme points the settings screen at this app; its result returns to
        // onActivityResult under request code 10102.
        android.net.Uri packageURI = android.net.Uri.parse("package:" +  context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 10102 reaches the dialog; other codes and cancelled results
        // are left to the base class call above.
        if(requestCode == 10102 && resultCode == RESULT_OK){
            if(updateDialog != null){
                updateDialog.stopUpdate();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_about: {
                sharePopView.show(getSupportFragmentManager(), "sharePopView");
                break;
            }
            case R.id.service_about: {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("intent_webview_url", "http://www.esign-app.example/agreement.html");
                intent.putExtra("intent_webview_title", "云签通服务协议");
                startActivity(intent);
                break;
            }
            case R.id.update_about: {
                // Clears both the stored flag and the live red-dot state, so the dot stays hidden
                // now and on the next visit, then starts the check.
                PrefUtils.setNeedUpdatePoint(false);
                RedDotManager.getInstance().clearRedDot();
                checkVersion();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private void checkVersion() {
        // Each of the three callback paths hides the progress dialog, so it does not stay up after
        // any reply.
        progressDialog.show();
        supportApi.checkVersion(tag, new VersionCallback() {
            @Override
            public void onVersionChecked(boolean hasNext, VersionInfo result) {
                progressDialog.hide();
                if (!hasNext) {
                    ToastUtils.show(R.string.version_msg_no);
                } else {

                    // The instance is built from the first result only; later checks show the same
                    // dialog again without passing the new result.
                    if (updateDialog == null) {
                        updateDialog = UpdateDialogFragment.newInstance(result);
                    }
                    updateDialog.show(getFragmentManager(), getClass().getName());
                    // When the server's update field equals FORCE ignoring case, the dialog is
                    // made non-cancelable, so back and outside taps do not close it.
                    if (result.getUpdate().equalsIgnoreCase(VersionType.FORCE.name())) {
                        updateDialog.setCancelable(false);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.hide();
                // Error code -1 shows the generic server error text; any other code shows the
                // message sent with the failure.
                if (errorCode == -1) {
                    ToastUtils.show(R.string.common_error_server);
                } else {
                    ToastUtils.show(errorMsg);
                }
            }

            @Override
            public void onSuccess(Object result, String resultMsg) {
                progressDialog.hide();
            }
        });
    }
}
