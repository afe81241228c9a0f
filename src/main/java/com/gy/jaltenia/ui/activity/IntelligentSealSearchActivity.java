/*
 * Finds one Bluetooth seal device by a fixed hardware address, connects to it, and lets five
 * buttons send fixed command strings to it through the shared BluetoothController singleton.
 * onCreate shows a blocking progress dialog, starts the search and wires the buttons. The scan
 * listener hides the dialog on a match or a timeout; a match stops the scan and connects, and a
 * timeout closes the screen. onDestroy stops any scan and closes the controller, so the link lasts
 * only while this screen exists.
 */
package com.gy.jaltenia.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.jaltenia.library.utils.toast.ToastUtils;
import com.gy.jaltenia.util.bluetooth.BluetoothController;

public class IntelligentSealSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each scanned device's address is compared to this with String.equals, so only an exact,
     * case-sensitive match leads to a connect.
     */
    private final String deviceAddress = "00:15:83:00:D4:B3";

    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_seal_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
        // The dialog cannot be cancelled by the user, so it goes away only through the
        // Bluetooth-off branch or the scan callbacks in startDeviceSearch.
        progressDialog.setMessage("寻找设备中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startDeviceSearch();
        setupButtons();
    }

    @Override
    public void onClick(View v) {
        // Each listed button id maps to one fixed string passed unchanged to send; any other id is
        // ignored.
        switch (v.getId()){
            case R.id.btn_1:
                BluetoothController.getInstance().send("#FTVRC8F=10$");
                break;
            case R.id.btn_2:
                BluetoothController.getInstance().send("#AHCF4A$");
                break;
            case R.id.btn_3:
                BluetoothController.getInstance().send("#HJF5FE$");
                break;
            case R.id.btn_4:
                BluetoothController.getInstance().send("#A0LPSK3MQX$");
                break;
            case R.id.btn_5:
                BluetoothController.getInstance().send("#CV2BQ6KFDSD$");
                break;
            default:
                break;
        }
    }

    private void startDeviceSearch(){
        BluetoothController.getInstance().init();
        // When Bluetooth is off, no scan starts and the screen stays open with its buttons but no
        // device found.
        if(!BluetoothController.getInstance().isEnabled()){
            progressDialog.hide();
            ToastUtils.show("请打开蓝牙");
        }else{
            BluetoothController.getInstance().startScan(new BluetoothController.BluetoothScanListener() {
                @Override
                public void onDeviceFound(BluetoothDevice device) {
                    // Every found device is reported here; non-matching ones are ignored, and on a
                    // match the scan is stopped before connect is called.
                    if(deviceAddress.equals(device.getAddress())){
                        progressDialog.hide();
                        ToastUtils.show("找到设备");
                        BluetoothController.getInstance().stopScan();
                        BluetoothController.getInstance().connect(device);
                    }
                }

                @Override
                public void onScanTimeout() {
                    progressDialog.hide();
                    ToastUtils.show("未找到设备，请重试");
                    // Finishing here also leads to onDestroy, which stops the scan and closes the
                    // controller.
                    IntelligentSealSearchActivity.this.finish();
                }

                @Override
                public void onConnected() {
                    ToastUtils.show("设备已连接");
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
    }

    private void setupButtons(){
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);
        findViewById(R.id.btn_4).setOnClickListener(this);
        findViewById(R.id.btn_5).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is stopped first because the screen can be destroyed while a search is still
        // running; close then releases the controller.
        BluetoothController.getInstance().stopScan();
        BluetoothController.getInstance().close();
    }
}
