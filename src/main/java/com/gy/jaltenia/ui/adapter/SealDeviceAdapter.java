/*
 * Binds each IntelligentSealDevice in the given list to one row, by position. The list is kept by
 * reference and read at count and bind time, so a caller that changes it must notify the adapter
 * itself. The click listener is looked up when a row is tapped, not when it is bound, so setting
 * it after rows are shown still takes effect.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.IntelligentSealDevice;

import java.util.ArrayList;

/**
 * The seal devices found nearby: serial number and the company a bound device belongs to. A tap
 * hands the device and its MAC to the listener.
 */
public class SealDeviceAdapter extends RecyclerView.Adapter<SealDeviceAdapter.DeviceHolder> {
    private final Context context;
    private final ArrayList<IntelligentSealDevice> devices;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnDeviceClickListener listener;

    public interface OnDeviceClickListener {
        void onDeviceClick(String macAddress, IntelligentSealDevice device);
    }

    public SealDeviceAdapter(Context context, ArrayList<IntelligentSealDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.item_seal_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        final IntelligentSealDevice device = devices.get(position);
        holder.serialText.setText(device.getSerialNumber());
        // An unbound device shows an empty tenant text, which also stops a recycled row from
        // keeping the previous device's company.
        holder.tenantText.setText(device.isBinding() ? device.getTenantName() : "");
        // Each bind replaces the click listener, so the tap hands over the device bound now and
        // not one the recycled row showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceClick(device.getMac(), device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        private final TextView serialText;
        private final TextView tenantText;

        DeviceHolder(View itemView) {
            super(itemView);
            serialText = (TextView) itemView.findViewById(R.id.serial_seal_device);
            tenantText = (TextView) itemView.findViewById(R.id.tenant_seal_device);
        }
    }
}
