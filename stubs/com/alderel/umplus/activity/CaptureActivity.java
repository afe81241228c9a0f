// Stand-in for the UM SDK's QR-code capture screen (a camera scanner): no camera scan is possible
// here, so it closes at once with RESULT_CANCELED and no "result".
package com.alderel.umplus.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
