/*
 * A lazily created singleton that wraps one Baidu LocationClient. It is set for high-accuracy
 * mode, gcj02 coordinates, a 1000 ms scan span and address lookup. The caller sets a
 * LocationCallback and then calls start. The client keeps reporting, and the receiver handles each
 * report. A GPS or network fix goes to the callback and stops the client. Three reports without a
 * delivered fix stop the client, and four known failure types report an error first. retryCount is
 * shared across reports and is reset to 3 whenever the client stops.
 */
package com.gy.jaltenia.ui.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.LogUtils2;

public class LocationHelper {

    private static LocationHelper instance = null;
    /**
     * The number of reports left without a delivered fix before giving up; every stop path resets
     * it to 3.
     */
    private int retryCount = 3;

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationClient client = null;
    private BDLocationListener locationListener = new LocationReceiver();
    private LocationCallback callback = null;

    private LocationHelper() {
        initClient();
    }

    private void initClient() {
        client = new LocationClient(MyApp.getAppContext());
        client.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // Requests repeat every 1000 ms, which is what lets the retry count run down between
        // reports.
        option.setScanSpan(1000);
        option.setIgnoreKillProcess(false);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A GPS fix is delivered only when a callback exists. Otherwise control falls through
            // and the report counts against the retries.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                LogUtils2.logErrorThrowable("xiaoming", "GPS定位结果" + location.getLongitude() + " " + location.getLatitude(), null);
                if (callback != null) {
                    callback.onReceiveLocation(location);
                    client.stop();
                    retryCount = 3;
                    return;
                }
            }
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                LogUtils2.logErrorThrowable("xiaoming", "网络定位结果：" + location.getLongitude() + " " + location.getLatitude(), null);
                if (callback != null) {
                    callback.onReceiveLocation(location);
                    client.stop();
                    retryCount = 3;
                    return;
                }
            }
            // Trace: three reports in a row with no delivered fix take the count 3→2→1→0. The
            // third report resets it to 3, may report an error and stops the client.
            retryCount--;
            if (retryCount <= 0) {
                retryCount = 3;
                // Only these four types produce onError. Any other type stops the client without
                // notifying the callback.
                if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    LogUtils2.logErrorThrowable("xiaoming", "离线定位结果", null);
                    if (callback != null) {
                        callback.onError(MyApp.getAppContext().getString(R.string.location_offline));
                    }
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    LogUtils2.logErrorThrowable("xiaoming", "服务端网络定位失败", null);
                    if (callback != null) {
                        callback.onError(MyApp.getAppContext().getString(R.string.location_server_error));
                    }
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    LogUtils2.logErrorThrowable("xiaoming", "网络不通导致定位失败", null);
                    if (callback != null) {
                        callback.onError(MyApp.getAppContext().getString(R.string.location_no_net));
                    }
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    LogUtils2.logErrorThrowable("xiaoming", "处于飞行模式下一般会造成这种结果，或者可以试着重启手机", null);
                    if (callback != null) {
                        // A fixed key, not a localized resource string, so callers can test for
                        // it.
                        callback.onError("ERROR_SETTING");
                    }
                }
                client.stop();
            }
        }
    }

    public void setCallback(LocationCallback locationCallback) {
        callback = locationCallback;
    }

    public void start() {
        // Without a callback, start does nothing, because fixes could not be delivered.
        if (callback != null) {
            client.start();
        }
    }

    public interface LocationCallback {

        /**
         * 通知成功获取到经纬度
         *
         * @param location
         */
        void onReceiveLocation(BDLocation location);

        /**
         * 通知获取经纬度出错
         *
         * @param message
         */
        void onError(String message);
    }
}
