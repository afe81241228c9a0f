// Stand-in for the Megvii liveness screen (com.megvii.liveness): no camera check is possible here, so
// it closes at once with RESULT_CANCELED and no face data.
package com.megvii.liveness;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
