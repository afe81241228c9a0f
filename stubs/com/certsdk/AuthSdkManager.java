// Stand-in for the certification SDK's AuthSdkManager (com.certsdk): no certification device or app is
// there, so startAuth answers at once: not certified, nothing to show (code NO_DEVICE).
package com.certsdk;

import android.app.Activity;

public class AuthSdkManager {

    public static final int NO_DEVICE = -1;

    private static final AuthSdkManager instance = new AuthSdkManager();

    private AuthSdkCallback callback;

    public static AuthSdkManager getInstance() {
        return instance;
    }

    public void setCallback(AuthSdkCallback callback) {
        this.callback = callback;
    }

    public void startAuth(Activity activity, String orderNo, String merchantId, Object extra) {
        if (callback != null) {
            callback.onSdkResult(false, false, NO_DEVICE);
        }
    }
}
