/*
 * Singleton meant to be exposed to a WebView's JavaScript, whose annotated methods JS calls to
 * request a scheme, return to the app or start a liveness check. JavaScript interface calls arrive
 * on a WebView background thread, so work touching the session is posted to the main looper
 * through mainHandler. Each method acts only when a session is set. Activity results are forwarded
 * to LivenessWebManager.
 */
package app.liveness.web;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessJsBridge {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static LivenessJsBridge instance = new LivenessJsBridge();

    private final String scheme = "alipays";

    private final String emptyString = "";

    private final String channelKey = "channel";

    private final String livenessAccessedKey = "livinessAccessed";

    private final String alipayInstalledKey = "alipayInstalled";

    private final String thirdAppType = "THIRDAPP";

    private LivenessSession session;

    /**
     * Holds the last businessType sent by JS; it persists across calls until another value
     * arrives.
     */
    private String businessType = "PERSONAL_AUTH";

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LivenessJsBridge() {
    }

    public static LivenessJsBridge getInstance() {
        return instance;
    }

    /**
     * Returns whatever LivenessWebManager reports for the result, letting the host activity know
     * whether the result was consumed.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return LivenessWebManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private String defaultBusinessType = "THIRDAPP";
    private boolean launched = false;

    /**
     * JS调用此方法获取跳转支付宝活体的scheme
     */
    @JavascriptInterface
    public void requestScheme() {

        if(session != null) {
            throw null;
        }

    }

    /**
     * JS调用此方法回到主app
     */
    @JavascriptInterface
    public void returnApp() {

        if(session != null) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LivenessSession session = LivenessJsBridge.this.session;
                    throw null;
                }
            });
        }
    }

    /**
     * JS调用此方法开始一次活体检测
     * @param paramsStr JSON字符串，可包含businessType
     */
    @JavascriptInterface
    public void toggleLiveCheck(String paramsStr) {

        try {
            JSONObject params = new JSONObject(paramsStr);

            if(params.has("businessType")) {
                // A parse failure or a missing key leaves the previous businessType in place, and
                // the session check below still runs.
                businessType = params.getString("businessType");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(session != null) {
            // The runnable reads the session field again when it runs, not the value checked here.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LivenessSession session = LivenessJsBridge.this.session;
                    throw null;
                }
            });
        }

    }

}
