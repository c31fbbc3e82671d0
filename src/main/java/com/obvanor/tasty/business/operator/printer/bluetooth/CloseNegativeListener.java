/*
 * Answering no to the turn-off question finishes the screen and leaves Bluetooth on, because the
 * adapter is not touched here.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.DialogInterface;

class CloseNegativeListener implements android.content.DialogInterface.OnClickListener {

    final BluetoothController controller;

    CloseNegativeListener(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.activity.finish();
    }
}
