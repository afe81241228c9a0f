// Stand-in for the web liveness SDK's LivenessWebManager (face check through a web page and the
// payment app), which can't be had: no camera check is possible, so it handles no file chooser and
// no activity result, and the WebView's own handling goes on.
package app.liveness.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LivenessWebManager {

    private static final LivenessWebManager instance = new LivenessWebManager();

    public static LivenessWebManager getInstance() {
        return instance;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean handleFileChooser(WebView view, ValueCallback<Uri[]> callback, Activity activity,
                                     WebChromeClient.FileChooserParams params) {
        return false;
    }
}
