/*
 * Handles yes on the close dialog by turning Bluetooth off and then finishing the screen.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.obvanor.tasty.R;

class ClosePositiveListener implements android.content.DialogInterface.OnClickListener {

    final BluetoothController controller;

    ClosePositiveListener(BluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If disable() returns false, the off request did not start. The user sees a short
        // message, the screen closes, and the system Bluetooth settings open so it can be switched
        // off by hand.
        if (controller.adapter.disable()) {
            controller.activity.finish();

        } else {
            Toast.makeText(controller.activity, R.string.printer_bluetooth_dlg_close_error, Toast.LENGTH_SHORT).show();
            controller.activity.finish();
            controller.activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }
}
