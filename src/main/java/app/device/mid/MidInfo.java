/*
 * Holds a device identifier record (user id, session id, mid string and a millisecond timestamp)
 * and converts it to and from JSON. fromJson never throws and always returns an object, falling
 * back to the field defaults, and toString emits the toJson form.
 */
package app.device.mid;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidInfo {
    String userId = null;
    String sessionId = null;
    /**
     * Defaults to "0" so a record with nothing parsed still carries a mid string.
     */
    String mid = "0";
    long timestamp = 0L;

    static MidInfo fromJson(String inputStr) {
        MidInfo info = new MidInfo();
        if (DeviceInfoUtils.isNotEmpty(inputStr)) {
            try {
                JSONObject jsObj = new JSONObject(inputStr);
                if (!jsObj.isNull("")) {
                    info.userId = jsObj.getString("");
                }

                if (!jsObj.isNull("")) {
                    info.sessionId = jsObj.getString("");
                }

                if (!jsObj.isNull("mid")) {
                    info.mid = jsObj.getString("mid");
                }

                if (!jsObj.isNull("")) {
                    info.timestamp = jsObj.getLong("");
                }
            } catch (JSONException e) {
                Log.w("MID", e);
            }
        }

        return info;
    }

    private JSONObject toJson() {
        JSONObject midInfo = new JSONObject();
        try {
            DeviceInfoUtils.jsonPut(midInfo, "", this.userId);
            DeviceInfoUtils.jsonPut(midInfo, "", this.sessionId);
            DeviceInfoUtils.jsonPut(midInfo, "mid", this.mid);
            // The timestamp is written with put directly, unlike the string fields above, which go
            // through jsonPut.
            midInfo.put("", this.timestamp);
        } catch (JSONException e) {
            Log.w("MID", e);
        }
        return midInfo;
    }

    public final String getMid() {
        return this.mid;
    }

    @Override
    public final String toString() {
        return this.toJson().toString();
    }
}
