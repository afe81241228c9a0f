/*
 * Runs a web-based identity verification page in a WebView and connects it to native features.
 * Page script calls the JsBridge methods, exposed as "android", to finish the flow or to start
 * face liveness capture. The capture result arrives in onActivityResult and is pushed back into
 * the page by sendImageToWeb. isFaceSign, read from the launch intent, picks which page receiver
 * gets the image and whether leaving reports RESULT_OK. A long press on an image offers to save
 * it, either by downloading its address with the page's cookies or by decoding inline base64 data.
 */
package com.gy.jaltenia.business.mine.personauth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.idl.face.platform.ui.FaceLiveDetectActivity;
import com.baidu.idl.face.platform.ui.FaceResult;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.photo.CameraHelper;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.frame.widget.dialog.CommonAlertDialog;
import com.gy.jaltenia.util.DownloadManager2;
import com.gy.jaltenia.util.FileUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.io.File;

/**
 *
 *   认证流程页面
 */

public class AuthLiveActivity extends CommonWebViewActivity {

    private String savedUrl;

    /**
     * True when launched with INTENT_IS_FACE_SIGN. In that mode, leaving the page sets no
     * RESULT_OK and the captured image goes to the face-sign receiver.
     */
    private boolean isFaceSign;

    @Override
    protected void addJavascriptInterfaces(WebView mWebView) {
        // Only methods annotated with @JavascriptInterface are callable from page script under the
        // name "android".
        mWebView.addJavascriptInterface(new JsBridge(), "android");
    }

    // 记录当前地址，下载图片时使用
    @Override
    protected void setCurrentUrl(String url) {
        savedUrl = url;
    }

    /**
     * Nothing extra is needed here, because toggleLiveCheck checks the permission result itself
     * before starting capture.
     */
    @Override
    protected void onCameraStorageGranted() {
    }

    @Override
    protected void onCameraStorageDenied(String[] permissions) {
        // An empty array leaves nothing to report, and only the first denied permission is
        // examined.
        if (permissions.length == 0) {
            return;
        }
        final String permission = permissions[0];
        boolean rationable = shouldShowRequestPermissionRationale(permission);
        if(!rationable) {
            //首次申请或勾选了不再询问时提示开启权限
            CameraHelper.showCameraPermissionDialog(this);
        }

    }

    /**
     * Methods called by page script; WebView invokes them on its own background thread rather than
     * the main thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void noticeAppAuthCompete(String str) {
            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void returnApp() {
            // In face-sign mode the page closes without setting a result.
            if (!isFaceSign) {
                setResult(RESULT_OK);
            }

            finish();
        }

        @JavascriptInterface
        public void toggleLiveCheck() {
            // Starts capture with request code 1, which onActivityResult matches, only when the
            // permission request reports success. If the face SDK is not ready, it is
            // re-initialized instead and no capture starts, so the page has to call again.
            if (requestCameraAndStoragePermission()) {
                if (PrefUtils.isBaiduLiveSuccess()) {
                    Intent intent = new Intent(AuthLiveActivity.this, FaceLiveDetectActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    //人脸识别未初始化成功时重新初始化
                    MyApp.initFaceSdk(MyApp.getInstance());
                }
            }
        }

        @JavascriptInterface
        public void noticeAppAuthCompete() {
            setResult(RESULT_OK);
            finish();

        }


    }

    @Override
    public void onBackClick() {
        // 网页能后退且允许时让网页后退
        if (webView != null && webView.canGoBack() && webBackEnabled) {
            webView.goBack();
        } else {
            if (!isFaceSign) {
                setResult(RESULT_OK);
            }
            super.onBackClick();
        }

    }

    //把图片传给平台
    public void sendImageToWeb(final String faceData) {
        if (isFaceSign) {
            webView.loadUrl(String.format("javascript:Vue.prototype.$receiveAppImgForFaceSign(`%s`,window.vueInstance)", faceData));
            return;
        }
        webView.loadUrl(String.format("javascript:Vue.prototype.$receiveAppImg(`%s`,window.vueInstance)", faceData));
    }

    // 地址则下载，否则按 base64 数据解码后保存到相册
    private void saveImage(String imageSource, String confirmText) {
        // Each save gets a fresh name in the picture directory, made of the current time in
        // milliseconds plus "_qys.jpg"; any existing file with that name is deleted first.
        String dir = FileUtils.getPictureDir();
        String fileName = System.currentTimeMillis() + "_qys.jpg";
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        boolean isUrl = ResUtils.isUrl(imageSource);
        LogUtils2.logDebugTagged("12qw", imageSource);
        if (isUrl) {
            // The cookies stored for the image's own address authorize the image download.
            String cookie = CookieManager.getInstance().getCookie(imageSource);
            DownloadManager2.getInstance().downloadFileWithCookie(imageSource, dir, fileName, cookie, new DownloadManager2.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    // The toast and the broadcast are posted with runOnUiThread, so they run on
                    // the main thread whichever thread delivers the download callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getString(R.string.approve_model_save_error));
                        }
                    });
                }

                @Override
                public void onSuccess(File savedFile) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getString(R.string.approve_save_success));
                            // The media-scanner broadcast makes the saved file show up in the
                            // gallery.
                            MyApp.getAppContext()
                                    .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                    Uri.fromFile(savedFile)));
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {}
            });
        } else {
            // Strips everything up to the first comma, so "data:image/jpeg;base64,AAAA" decodes
            // "AAAA". With no comma, indexOf gives -1, +1 makes it 0, and the whole string is
            // decoded. A failed decode or write falls through to the error toast.
            Bitmap bitmap = ImageUtils.base64ToBitmap(imageSource.substring(imageSource.indexOf(",") + 1), 2);
            if (bitmap != null && ImageUtils.saveBitmap(bitmap, file.getPath())) {
                ToastUtils.show(getString(R.string.approve_save_success));
                MyApp.getAppContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            } else {
                ToastUtils.show(getString(R.string.approve_model_save_error));
            }
        }
    }

    private void showSaveImageDialog(final String urlPath) {
        CommonAlertDialog dialog = CommonAlertDialog.newInstance(null);
        dialog.setWindowConfig(CommonAlertDialog.createWindowConfig(50));
        dialog.setMessageMode(true);
        dialog.setSingleBottom(false);
        dialog.setTitle(getString(R.string.common_notice));
        dialog.setMessage(getString(R.string.webview_save_img_confirm));
        // The save runs only when the user confirms the dialog.
        dialog.setConfirmCallback(text -> saveImage(urlPath, text));
        dialog.show(getSupportFragmentManager(),"ContractActivity");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Returning false lets the WebView's own long-press handling run after the prompt.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 长按图片提示保存
                WebView webView = (WebView) v;
                WebView.HitTestResult result = webView.getHitTestResult();
                LogUtils.i(result.getExtra());
                // Only the three image hit types prompt a save, and getExtra is passed on as the
                // image source.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String extra = result.getExtra();
                    showSaveImageDialog(extra);
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from toggleLiveCheck. The BEST_IS_CLOSEFACEACTIVITY flag closes the
        // page. Otherwise the image is read from the static FaceResult.faceResult, sent to the
        // page, then cleared so a later result is not mixed with stale data.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                boolean isFaceFailed = data.getBooleanExtra("BEST_IS_CLOSEFACEACTIVITY", false);
                if (isFaceFailed) {
                    finish();
                } else {
                    LogUtils.i("length:" + FaceResult.faceResult.length());
                    LogUtils.i(FaceResult.faceResult);
                    sendImageToWeb(FaceResult.faceResult);
                    FaceResult.faceResult = "";
                }
            }
        }
    }

    /**
     * Outside face-sign mode, RESULT_OK is set before the default back handling closes the page.
     * In face-sign mode no result is set.
     */
    @Override
    public void onBackPressed() {
        // 网页能后退且允许时让网页后退
        if (webView != null && webView.canGoBack() && webBackEnabled) {
            webView.goBack();
        } else {
            if (!isFaceSign) {
                setResult(RESULT_OK);
            } else {
                finish();
            }
            super.onBackPressed();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permissions are requested as soon as the page opens, and the face SDK is initialized
        // early so a later toggleLiveCheck can start capture directly.
        requestCameraAndStoragePermission();
        isFaceSign = getIntent().getBooleanExtra("INTENT_IS_FACE_SIGN", false);

        if (!PrefUtils.isBaiduLiveSuccess()) {
            MyApp.initFaceSdk(MyApp.getInstance());
        }

    }
}
