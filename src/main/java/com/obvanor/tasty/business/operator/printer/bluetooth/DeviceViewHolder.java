/*
 * One row of the device list. It shows a device's name, and on a tap it passes the bound device to
 * the selection listener.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

    private DeviceSelectListener listener;
    /**
     * This is null until bindDevice runs, so a tap before binding reports null to the listener.
     */
    private BluetoothDevice device;

    public DeviceViewHolder(ViewGroup parent, DeviceSelectListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_printer_device, parent, false));
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    public void bindDevice(BluetoothDevice device) {
        this.device = device;
        // The name is written only when the row's root view is a TextView and the device is not
        // null. Otherwise the row keeps its previous text.
        if (itemView instanceof TextView) {
            if (this.device != null) {
                ((TextView) itemView).setText(this.device.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDeviceSelected(device);
        }
    }
}
