// Stand-in for the Megvii MegLive SDK's MegLiveManager (com.megvii.meglive_sdk.manager): no camera
// check is possible here, so a detection finishes at once with an error code (not 1000, which means
// success) and no image.
package com.megvii.meglive_sdk.manager;

import android.app.Activity;

public class MegLiveManager {

    /** Error code of a detection that could not run because there is no camera check. */
    public static final int NO_CAMERA_CHECK = 4200;

    private static final MegLiveManager instance = new MegLiveManager();

    public static MegLiveManager getInstance() {
        return instance;
    }

    public void preDetect(Activity activity, String token, DetectCallback callback) {
        callback.onDetectFinish(token, NO_CAMERA_CHECK, "face liveness check not available", null);
    }

    public interface DetectCallback {
        void onDetectFinish(String token, int errorCode, String errorMessage, byte[] image);
    }
}
