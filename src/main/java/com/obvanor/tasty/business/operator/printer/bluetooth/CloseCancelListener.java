/*
 * Finishes the screen when the close dialog is cancelled, whether by the user or by
 * BluetoothController.onResume. Bluetooth is left as it is.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.DialogInterface;

class CloseCancelListener implements android.content.DialogInterface.OnCancelListener {

    final BluetoothController controller;

    CloseCancelListener(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.activity.finish();
    }
}
