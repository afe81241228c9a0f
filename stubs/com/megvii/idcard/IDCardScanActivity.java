// Stand-in for the Megvii ID-card scan screen (com.megvii.idcard): no camera check is possible here,
// so it closes at once with RESULT_CANCELED and no card data.
package com.megvii.idcard;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
