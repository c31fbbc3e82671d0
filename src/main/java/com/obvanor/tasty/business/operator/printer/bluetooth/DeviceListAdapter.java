/*
 * Holds the paired Bluetooth devices shown in the controller's list, with one row per device, and
 * passes the selection listener to every row. setDevices replaces the whole content by reporting a
 * range removal followed by a range insertion.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Set;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceViewHolder> {

    private DeviceSelectListener listener;
    private ArrayList<BluetoothDevice> devices;

    public DeviceListAdapter(DeviceSelectListener listener) {
        this.listener = listener;
        devices = new ArrayList<>();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public DeviceViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(parent, listener);
    }

    public void clearDevices() {
        if (devices.size() > 0) {
            // The count is read before the list is cleared, so the removal notice covers every old
            // row.
            notifyItemRangeRemoved(0, devices.size());
        }
        devices.clear();
    }

    public void bindItem(DeviceViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position);
        holder.bindDevice(device);
    }

    public void setDevices(Set<BluetoothDevice> devs) {
        clearDevices();
        // Rows follow the set's iteration order, which a Set does not guarantee.
        devices.addAll(devs);
        // An empty set leaves the list empty and posts no insert notice.
        if (devices.size() > 0) {
            notifyItemRangeInserted(0, devices.size());
        }
    }
}
