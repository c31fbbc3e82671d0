/*
 * Forwards every broadcast it receives to the controller's refreshState, without reading the
 * intent's action or extras.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth turned on or off: the screen shows the devices or the status again.
 */
class StateReceiver extends BroadcastReceiver {

    final BluetoothController controller;

    StateReceiver(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        controller.refreshState();
    }
}
