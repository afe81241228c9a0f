/*
 * Keeps one process-wide set of three mid storages keyed 1, 2 and 4 and coordinates them.
 * loadMidInfo reads them in key order and returns the first record whose mid passes isValidMid.
 * saveMid builds a record from that result and writes it to all three. Callers get a default
 * record with mid "0" when no storage yields a valid one.
 */
package app.device.mid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MidManager {
    private static MidManager instance;
    private Map<Integer, MidStorage> storages = null;
    private int counter = 0;
    private Context appContext = null;

    private MidManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity passed
        // in.
        this.appContext = context.getApplicationContext();
        this.storages = new HashMap<Integer, MidStorage>(3);
        this.storages.put(1, new SettingsMidStorage(context));
        this.storages.put(2, new FileMidStorage(context));
        this.storages.put(4, new PrefsMidStorage(context));
    }

    public static synchronized MidManager getInstance(Context context) {
        if(instance == null)
        {
            instance = new MidManager(context);
        }

        return instance;
    }

    /**
     * Returns the first record that is non-null and has a valid mid; keys with no storage are
     * skipped, and when nothing qualifies a fresh default record is returned.
     */
    private MidInfo findValidInfo(List<Integer> keys) {
        if(keys.size() >= 0){
            Iterator<Integer> iterator = keys.iterator();

            while (iterator.hasNext()){
                Integer key = iterator.next();
                MidStorage storage = this.storages.get(key);
                if(storage != null) {
                    MidInfo mid = storage.readMidInfo();
                    if(mid != null && DeviceInfoUtils.isValidMid(mid.mid)) {
                        return mid;
                    }
                }
            }
        }

        return new MidInfo();
    }

    public final void saveMid(String mid) {
        // Reading first preserves an existing user id and session id; only empty ones are refilled
        // from DeviceInfoUtils.
        MidInfo midInfo = this.loadMidInfo();
        midInfo.mid = mid;
        if(!DeviceInfoUtils.isNotEmpty(midInfo.userId)) {
            midInfo.userId = DeviceInfoUtils.getUserId(this.appContext);
        }

        if(!DeviceInfoUtils.isNotEmpty(midInfo.sessionId)) {
            midInfo.sessionId = DeviceInfoUtils.getSessionId(this.appContext);
        }

        midInfo.timestamp = System.currentTimeMillis();
        // Every storage is written, in HashMap order, with the same record.
        Iterator<Map.Entry<Integer, MidStorage>> iterator = this.storages.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Integer, MidStorage> entry = iterator.next();
            entry.getValue().writeMidInfo(midInfo);
        }
    }

    public final MidInfo loadMidInfo() {
        // The list order 1, 2, 4 sets read priority: Settings.System first, then the file storage,
        // then shared preferences.
        List<Integer> keys = new ArrayList<>(Arrays.asList(Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4)));

        return this.findValidInfo(keys);
    }
}
