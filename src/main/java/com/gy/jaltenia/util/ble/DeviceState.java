package com.gy.jaltenia.util.ble;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth link to the physical seal's control device (a device this program can't
 * reach here): the Bluetooth switch is read from the phone, and a connection attempt finds no seal
 * device, so the device stays disconnected.
 */
public class DeviceState {

    private static DeviceState instance;
    private Listener listener;
    private boolean connected;

    public static synchronized DeviceState getInstance() {
        if (instance == null) {
            instance = new DeviceState();
        }
        return instance;
    }

    /** Whether the phone's Bluetooth is switched on. */
    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Whether the seal device is connected. */
    public boolean isConnected() {
        return connected;
    }

    /** Looks for the device with that Bluetooth number; none is found. */
    public void connect(String bluetoothNo, Listener listener) {
        this.listener = listener;
        connected = false;
        listener.onDevicesNotFind();
    }

    /** Sends the remaining use count to the connected device; without one nothing is sent. */
    public void writeUseCount(int count) {
    }

    public void disconnect() {
        if (connected && listener != null) {
            connected = false;
            listener.onDevicesDisConnect();
        }
    }

    public void destroy() {
        disconnect();
        listener = null;
    }

    public interface Listener {
        void onChannelAttached();

        void onDevicesConnect();

        void onDevicesDisConnect();

        void onLongPress();

        void onReceiveLeftCount(int count);

        void onReceiveBatteryLow();

        void onDevicesNotFind();
    }
}
