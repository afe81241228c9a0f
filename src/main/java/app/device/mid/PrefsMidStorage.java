/*
 * Stores the mid string in the app's default SharedPreferences under a key from
 * DeviceInfoUtils.getStorageKey. Reads and writes lock on this instance, and the storage reports
 * itself as always available.
 */
package app.device.mid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final class PrefsMidStorage extends MidStorage {
    public PrefsMidStorage(Context context) {
        super(context);
    }

    @Override
    protected final void writeMid(String mid) {
        synchronized (this) {
            Log.i("MID", "write mid to sharedPreferences");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(DeviceInfoUtils.getStorageKey(""), mid);
            // commit writes synchronously, so the value is on disk before the lock is released and
            // a later read sees it.
            edit.commit();
        }
    }

    @Override
    protected final boolean isAvailable() {
        return true;
    }

    @Override
    protected final String readMid() {
        synchronized (this) {
            Log.i("MID", "read mid from sharedPreferences");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns null when nothing has been stored yet.
            return sp.getString(DeviceInfoUtils.getStorageKey(""), null);
        }
    }
}
