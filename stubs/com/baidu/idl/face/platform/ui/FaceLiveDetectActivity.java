// Stand-in for the Baidu face SDK's FaceLiveDetectActivity (com.baidu.idl.face.platform.ui): no camera
// liveness check is possible here, so it closes at once reporting that it was closed without a face
// (BEST_IS_CLOSEFACEACTIVITY = true).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FaceLiveDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("BEST_IS_CLOSEFACEACTIVITY", true));
        finish();
    }
}
