/*
 * Pressing deny on the enable prompt marks it as refused and refreshes, so the controller shows a
 * tappable open text instead of asking again.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.DialogInterface;

class OpenNegativeListener implements android.content.DialogInterface.OnClickListener {

    final BluetoothController controller;

    OpenNegativeListener(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.openCancelled = true;
        controller.refreshState();
    }
}
