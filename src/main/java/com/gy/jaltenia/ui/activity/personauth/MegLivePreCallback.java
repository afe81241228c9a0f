package com.gy.jaltenia.ui.activity.personauth;

import com.jaltenia.library.utils.toast.ToastUtils;
import com.megvii.meglive_sdk.manager.MegLiveManager;

/**
 * The end of the face SDK's pre-detection started by PreDetectCallback: a passed check (1000)
 * uploads the face image, any other code hides the dialog and shows the SDK's message.
 */
class MegLivePreCallback implements MegLiveManager.DetectCallback {
    private final PreDetectCallback preDetect;

    MegLivePreCallback(PreDetectCallback preDetect) {
        this.preDetect = preDetect;
    }

    @Override
    public void onDetectFinish(String token, int errorCode, final String errorMessage, byte[] image) {
        final AuthFaildSuggestOcrActivity activity = preDetect.activity;
        if (errorCode == 1000) {
            activity.uploadFaceImage(token, image);
        } else {
            activity.runOnUiThread(() -> {
                activity.progressDialog.hide();
                ToastUtils.show(errorMessage);
            });
        }
    }
}
