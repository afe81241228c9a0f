/*
 * Drives one shared classic Bluetooth link. init must run first to fetch the adapter. startScan
 * registers a receiver for found devices and arms a timeout that stopScan cancels. connect runs a
 * background thread that opens the serial socket and then blocks reading. Commands go out through
 * a single writer thread, and close tears down the socket that reader and writer share, which ends
 * the read and makes the reader report the drop. Only the listener of the latest startScan gets
 * events.
 */
package com.gy.jaltenia.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.gy.jaltenia.MyApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's classic Bluetooth link to an intelligent seal device: scans for devices, connects a
 * serial-port (RFCOMM) socket, sends text commands and hands what the device sends back. Every
 * listener call comes on the main thread.
 */
public class BluetoothController {

    /**
     * The standard Serial Port Profile service UUID, which the device must offer for the RFCOMM
     * socket to connect.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Milliseconds: a scan gives up after 12 seconds.
     */
    private static final long SCAN_TIMEOUT = 12000L;
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private static BluetoothController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread keeps commands in the order send was called and keeps socket writes off the
     * caller's thread.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private BluetoothAdapter adapter;
    private BluetoothScanListener listener;
    private BluetoothSocket socket;
    private OutputStream output;
    private boolean scanning;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (listener != null) {
                listener.onScanTimeout();
            }
        }
    };

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && listener != null) {
                listener.onDeviceFound(device);
            }
        }
    };

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    public void init() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Whether the phone has Bluetooth and it is switched on. */
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /** Looks for devices; onScanTimeout follows when stopScan isn't called in time. */
    public void startScan(BluetoothScanListener listener) {
        this.listener = listener;
        // Clears any earlier scan first, so the receiver is never registered twice and an old
        // timeout can't end this scan.
        stopScan();
        MyApp.getInstance().registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        scanning = true;
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT);
        adapter.startDiscovery();
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        // The flag keeps the receiver from being unregistered while it isn't registered, which the
        // system rejects. This lets stopScan be called at any time.
        if (scanning) {
            scanning = false;
            MyApp.getInstance().unregisterReceiver(foundReceiver);
            adapter.cancelDiscovery();
        }
    }

    /** Connects to the device's serial port, then keeps reading what it sends until the link drops. */
    public void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream input;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    // connect blocks until the device answers or fails, which is why all of this
                    // runs on its own thread.
                    socket.connect();
                    input = socket.getInputStream();
                    output = socket.getOutputStream();
                } catch (IOException e) {
                    close();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnectFailed();
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnected();
                    }
                });
                byte[] buffer = new byte[1024];
                try {
                    int count;
                    // read blocks until data comes and returns -1 once the stream ends. Each chunk
                    // is passed on as it arrives, so one reply from the device may come in more
                    // than one onDataReceived call.
                    while ((count = input.read(buffer)) > 0) {
                        // The text is decoded into its own string before posting, because the next
                        // read fills the buffer again.
                        final String message = new String(buffer, 0, count, CHARSET);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDataReceived(message);
                            }
                        });
                    }
                } catch (IOException ignored) {
                    // the link dropped
                }
                // Reached both when the stream ends and when close made the read fail, so the
                // socket is closed and onDisconnected is reported either way.
                close();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisconnected();
                    }
                });
            }
        }).start();
    }

    /** Sends a command to the connected device; without a connection nothing is sent. */
    public void send(final String command) {
        // Read once into a local, so a close on another thread between the check and the write
        // can't null the stream the queued task uses.
        final OutputStream out = output;
        if (out == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(command.getBytes(CHARSET));
                    out.flush();
                } catch (IOException e) {
                    // Closing the socket after a failed write makes the reader's blocking read
                    // fail, which brings onDisconnected.
                    close();
                }
            }
        });
    }

    /** Drops the link to the device; its reader then reports onDisconnected. */
    public synchronized void close() {
        // output is cleared first so that send stops queuing commands for this link.
        output = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }

    private void post(Runnable runnable) {
        // Without a listener nothing is posted; the task reads the listener field again when it
        // runs on the main thread.
        if (listener != null) {
            handler.post(runnable);
        }
    }

    public interface BluetoothScanListener {
        void onDeviceFound(BluetoothDevice device);

        void onScanTimeout();

        void onConnected();

        void onDataReceived(String message);

        void onDisconnected();

        void onConnectFailed();
    }
}
