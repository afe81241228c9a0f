/*
 * Stores the mid string in Settings.System, the system-wide settings provider rather than the
 * app's own data, under a key from DeviceInfoUtils.getStorageKey. Reads and writes lock on this
 * instance.
 */
package app.device.mid;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public final class SettingsMidStorage extends MidStorage {
    public SettingsMidStorage(Context context) {
        super(context);
    }

    @Override
    protected final void writeMid(String mid) {
        synchronized (this) {
            Log.i("MID", "write mid to Settings.System");
            ContentResolver contentResolver = context.getContentResolver();
            Settings.System.putString(contentResolver, DeviceInfoUtils.getStorageKey(""), mid);
        }
    }

    @Override
    protected final boolean isAvailable() {
        // Availability depends only on whether the WRITE_SETTINGS permission is held, as checked
        // by DeviceInfoUtils.hasPermission.
        return DeviceInfoUtils.hasPermission(context, "android.permission.WRITE_SETTINGS");
    }

    @Override
    protected final String readMid() {
        synchronized (this) {
            Log.i("MID", "read mid from Settings.System");
            ContentResolver contentResolver = this.context.getContentResolver();
            // Settings.System.getString returns null when the key is absent.
            return Settings.System.getString(contentResolver, DeviceInfoUtils.getStorageKey(""));
        }
    }
}
