/*
 * Scans for nearby seal devices with DeviceSearcher, sends their MAC addresses as one comma-joined
 * string to SealApi.getDevices, and lists what comes back. Tapping an unbound device binds it to
 * the intent's company id. The progress dialog and the pull-to-refresh spinner are cleared by the
 * API callbacks or, when a scan finds nothing or fails, by message 1 on the handler. After a
 * successful bind a non-cancelable dialog offers to scan again or to leave the screen.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.net.api.SealApi;
import com.gy.jaltenia.net.callback.ApiCallback;
import com.gy.jaltenia.dal.jsonbean.IntelligentSealDevice;
import com.gy.jaltenia.dal.jsonbean.ZhiJianDevice;
import com.gy.jaltenia.ui.adapter.SealDeviceAdapter;
import com.gy.jaltenia.ui.view.dialog.ThemeDialogFragment;
import com.gy.jaltenia.util.DeviceSearcher;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

public class IntelligentSealAddActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  private RecyclerView deviceList;
  private TextView totalText;
  private SealDeviceAdapter deviceAdapter;
  private SwipeRefreshLayout refreshLayout;
  private DeviceSearcher deviceSearcher;
  private SealApi sealApi;
  private Handler handler;
  private String companyId;
  /**
   * The adapter holds this same list, so loadDevices replaces its contents in place.
   */
  private ArrayList<IntelligentSealDevice> devices = new ArrayList<>();
  private ThemeDialogFragment bindDialog;
  /**
   * Recreated on each startSearch, so MACs from an earlier scan are not sent again.
   */
  private StringBuilder macBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intelligent_seal_add);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    findViews();
    setupData();
    handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // Message 1 only clears the loading indicators. Returning false lets the handler's own
        // handleMessage run as well.
        switch(msg.what) {
          case 1:
            progressDialog.hide();
            refreshLayout.setRefreshing(false);
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  private void setupData() {
    companyId = getIntent().getStringExtra("INTENT_EXTRA_COMPANY_ID");
    sealApi = new SealApi(this);
    deviceAdapter = new SealDeviceAdapter(this, devices);
    deviceAdapter.setOnDeviceClickListener(new SealDeviceAdapter.OnDeviceClickListener() {
      @Override
      public void onDeviceClick(String macAddress, IntelligentSealDevice device) {
        progressDialog.show();
        // A bound device shows a tip and hides the dialog at once. For an unbound device the
        // dialog stays up until a bindDevice callback hides it.
        if (device.isBinding()) {
          showBindingTip(device);
          progressDialog.hide();
        } else {
          bindDevice(macAddress, device.getSerialNumber());
        }
      }
    });
    deviceList.setAdapter(deviceAdapter);
    progressDialog.show();
    startSearch();
  }

  private void findViews() {
    deviceList = findViewById(R.id.device_list);
    deviceList.setLayoutManager(new LinearLayoutManager(this));
    deviceList.requestFocus();
    refreshLayout = findViewById(R.id.sr_seal);
    refreshLayout.setColorSchemeResources(R.color.color_primary);
    refreshLayout.setOnRefreshListener(this);
    totalText = findViewById(R.id.tv_search_title);
    totalText.setText(getString(R.string.intelligent_total, "0"));
  }

  private void startSearch() {
    macBuilder = new StringBuilder();
    deviceSearcher = new DeviceSearcher(IntelligentSealAddActivity.this, new DeviceSearcher.SearchListener() {
      @Override
      public void onDevicesFound(ArrayList<ZhiJianDevice> devices) {
        if (devices.size() > 0) {
          for (int i = 0; i < devices.size(); i++) {
            // Colons become dashes and every MAC gets a trailing comma. Found devices "AA:BB" and
            // "CC:DD" give "AA-BB,CC-DD,".
            macBuilder.append(devices.get(i).getDeviceMac().replace(":", "-"));
            macBuilder.append(",");
          }
          loadDevices(macBuilder.toString());
        } else {
          // An empty scan stops the spinners but leaves the previous list and total as they were.
          handler.sendEmptyMessage(1);
        }
      }

      @Override
      public void onSearchFailed() {
        handler.sendEmptyMessage(1);
        ToastUtils.show(getString(R.string.intelligent_search_fail));
      }
    });
    deviceSearcher.startSearch();
  }

  private void showBindingTip(IntelligentSealDevice device) {
    // The device argument is ignored, and a fixed message points the user to the to-do list.
    ToastUtils.show("用印请到待办列表执行");
  }

  private void loadDevices(String mac) {
    sealApi.getDevices(getClass().getName(), mac, new ApiCallback<ArrayList<IntelligentSealDevice>>() {
      @Override
      public void onSuccess(ArrayList<IntelligentSealDevice> object, String message) {
        devices.clear();
        devices.addAll(object);
        // The total is the count returned by the server, not the number of MACs scanned.
        totalText.setText(getString(R.string.intelligent_total, "" + devices.size()));
        deviceAdapter.notifyDataSetChanged();
        progressDialog.hide();
        refreshLayout.setRefreshing(false);
      }

      @Override
      public void onFailure(int code, String message) {
        // On failure the earlier list stays and no message is shown.
        progressDialog.hide();
        refreshLayout.setRefreshing(false);
      }
    });
  }

  private void bindDevice(String mac, String serialNumber) {
    sealApi.bindDevice(getClass().getName(), companyId, serialNumber, mac, new ApiCallback<String>() {
      @Override
      public void onSuccess(String object, String message) {
        // The dialog cannot be dismissed, so the user must choose. OK shows progress and scans
        // again, and the other button closes the screen.
        bindDialog = new ThemeDialogFragment.ThemeDialogFragmentBuilder()
            .setTitle(getString(R.string.dialog_hint_title))
            .setAllowCancel(false)
            .setPositiveButton(getString(R.string.ok), new ThemeDialogFragment.FragmentClickListener() {
              @Override
              public void onClick() {
                progressDialog.show();
                startSearch();
              }
            })
            .setNegativeButton(getString(R.string.no), new ThemeDialogFragment.FragmentClickListener() {
              @Override
              public void onClick() {
                finish();
              }
            })
            .build();
        bindDialog.show(getSupportFragmentManager(), getClass().getName());
        progressDialog.hide();
      }

      @Override
      public void onFailure(int code, String message) {
        ToastUtils.show(message);
        progressDialog.hide();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // deviceSearcher is created by the first startSearch in setupData, so it exists once onCreate
    // has finished.
    deviceSearcher.stopSearch();
  }

  @Override
  public void onRefresh() {
    // A refresh repeats the whole scan. The spinner is cleared on the same paths as the first
    // load.
    startSearch();
  }
}
