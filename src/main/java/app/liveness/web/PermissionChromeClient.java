/*
 * WebChromeClient for the liveness page that answers WebView permission requests and hands file
 * chooser requests to LivenessWebManager, falling back to the default behaviour when the manager
 * declines.
 */
package app.liveness.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理WebView权限请求与文件选择
 */
public class PermissionChromeClient extends WebChromeClient {

    private Activity activity;

    public PermissionChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Above API 21 every requested resource is granted as asked; on API 21 itself the request
        // is left unanswered here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            final String[] requestedResources = request.getResources();
            request.grant(requestedResources);
            request.getOrigin();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
            WebChromeClient.FileChooserParams params) {
        if (LivenessWebManager.getInstance().handleFileChooser(view, callback, activity, params)) {
            return true;
        }
        // The default implementation returns false, which tells the WebView no chooser was shown.
        return super.onShowFileChooser(view, callback, params);
    }

}
