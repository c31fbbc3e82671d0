package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 选择一个蓝牙打印机
 */
public interface DeviceSelectListener {

    /**
     * 选择指定蓝牙打印机
     * @param device 蓝牙设备
     */
    void onDeviceSelected(BluetoothDevice device);
}
