package com.gy.jaltenia.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gy.jaltenia.dal.jsonbean.ZhiJianDevice;
import com.gy.jaltenia.util.bluetooth.BluetoothController;

import java.util.ArrayList;

/**
 * One Bluetooth scan for seal devices through BluetoothController: the devices found by the end
 * of the scan, or a failure when the phone's Bluetooth is off or missing; either comes on the main
 * thread after startSearch returns.
 */
public class DeviceSearcher {
    private final SearchListener listener;

    public interface SearchListener {
        void onDevicesFound(ArrayList<ZhiJianDevice> devices);

        void onSearchFailed();
    }

    public DeviceSearcher(Context context, SearchListener listener) {
        this.listener = listener;
    }

    public void startSearch() {
        BluetoothController controller = BluetoothController.getInstance();
        controller.init();
        if (!controller.isEnabled()) {
            // Told after the caller's start returns, as a scan's result is.
            new Handler(Looper.getMainLooper()).post(listener::onSearchFailed);
            return;
        }
        final ArrayList<ZhiJianDevice> devices = new ArrayList<>();
        controller.startScan(new BluetoothController.BluetoothScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                devices.add(new ZhiJianDevice(device.getAddress()));
            }

            @Override
            public void onScanTimeout() {
                listener.onDevicesFound(devices);
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDataReceived(String message) {
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnectFailed() {
            }
        });
    }

    public void stopSearch() {
        BluetoothController.getInstance().stopScan();
    }
}
