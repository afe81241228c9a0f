// Stand-in for the Baidu face SDK's FaceSDKManager (com.baidu.idl.face.platform): no camera liveness
// check is possible here, so initializing answers false.
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager instance = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public boolean initialize(Context context) {
        return false;
    }
}
