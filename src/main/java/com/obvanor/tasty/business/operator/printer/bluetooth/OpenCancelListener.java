/*
 * Cancelling the enable prompt counts as a refusal: openCancelled is set, and refreshState
 * replaces the dialog with the tappable open text.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.DialogInterface;

class OpenCancelListener implements android.content.DialogInterface.OnCancelListener {

    final BluetoothController controller;

    OpenCancelListener(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.openCancelled = true;
        controller.refreshState();
    }
}
