/*
 * Pressing allow on the enable prompt records the request, which later lets the close dialog
 * appear, and then asks the controller to turn Bluetooth on.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.DialogInterface;

class OpenPositiveListener implements android.content.DialogInterface.OnClickListener {

    final BluetoothController controller;

    OpenPositiveListener(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.enableRequested = true;
        controller.requestEnable();
    }
}
