// Stand-in for the seal SDK's device screen (com.lorsalia.sdk.ui.LorsaLiaActivity), which drives a
// bluetooth seal that this machine doesn't have: it finds no device, says so, and returns cancelled
// without a long press, so the caller just refreshes.
package com.lorsalia.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class LorsaLiaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "No seal device found", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
