/*
 * Drives a Bluetooth printer screen that shows either the paired devices or a status text, and
 * asks the user to turn Bluetooth on when it is off. refreshState is the central step. It runs on
 * resume, after the user answers a dialog, after the enable request is cancelled and when the
 * status text is tapped. Three flags shared with the dialog listeners in this package decide which
 * branch and which dialog appear: resumed, enableRequested and openCancelled. The host activity
 * must forward onResume, onPause and onActivityResult, and must call unregisterDevices to undo the
 * receiver registered in the constructor.
 */
package com.obvanor.tasty.business.operator.printer.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.printer.test.PrinterConfigurator;

public class BluetoothController implements View.OnClickListener, DeviceSelectListener {

    /**
     * This field is package-visible so the dialog listeners can finish the screen.
     */
    Activity activity;
    private View deviceList;
    private TextView statusText;
    /**
     * This is null when the device has no Bluetooth. The dialog listeners read it directly.
     */
    BluetoothAdapter adapter;
    private BroadcastReceiver receiver;
    private AlertDialog openDialog;
    private AlertDialog closeDialog;
    private PrinterConfigurator printerConfigurator;
    private DeviceListAdapter deviceAdapter;

    /**
     * True between onResume and onPause. The open dialog is shown only while this holds.
     */
    private boolean resumed;
    /**
     * Set once the user agrees to turn Bluetooth on. showCloseDialog offers to turn it off again
     * only when this is true.
     */
    boolean enableRequested;
    /**
     * Set when the user refuses or cancels the enable prompt. refreshState then shows a tappable
     * open text instead of prompting again, and tapping that text clears the flag.
     */
    boolean openCancelled;

    /**
     * Binds the screen's status text and device list and follows the adapter's state until
     * unregisterDevices.
     */
    public BluetoothController(Activity activity) {
        this.activity = activity;
        adapter = BluetoothAdapter.getDefaultAdapter();
        statusText = (TextView) activity.findViewById(R.id.printer_tv_bluetooth);
        statusText.setOnClickListener(this);
        RecyclerView devices = (RecyclerView) activity.findViewById(R.id.printer_rv_devices);
        devices.setLayoutManager(new LinearLayoutManager(activity));
        deviceAdapter = new DeviceListAdapter(this);
        devices.setAdapter(deviceAdapter);
        deviceList = devices;
        receiver = new StateReceiver(this);
        activity.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    final void refreshState() {
        if (adapter == null) {
            showUnavailable();
            statusText.setText(R.string.printer_bluetooth_not_support);
            statusText.setEnabled(false);

        } else if (adapter.isEnabled()) {
            // Bluetooth came on while the prompt was showing, so the prompt is dismissed before
            // the device list appears.
            if (openDialog != null && openDialog.isShowing()) {
                openDialog.dismiss();
            }
            showDevices();

        } else {
            showUnavailable();
            // After a refusal, the status text becomes a tappable open prompt. Otherwise the
            // dialog is shown, for example on the first resume with Bluetooth off.
            if (openCancelled) {
                statusText.setText(R.string.printer_bluetooth_open);
                statusText.setClickable(true);

            } else {
                statusText.setText(R.string.printer_bluetooth_init);
                showOpenDialog();
            }
        }
    }

    private void showOpenDialog() {
        // The dialog is skipped while the screen is paused or finishing. It is built once and then
        // reused.
        if (resumed && !activity.isFinishing()) {
            if (openDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.printer_bluetooth_dlg_open);
                builder.setNegativeButton(R.string.printer_deny, new OpenNegativeListener(this));
                builder.setPositiveButton(R.string.printer_allow, new OpenPositiveListener(this));
                builder.setOnCancelListener(new OpenCancelListener(this));
                openDialog = builder.create();
            }
            openDialog.show();
        }
    }

    final void requestEnable() {
        boolean opened = adapter.isEnabled();
        if (!opened) {
            // enable() is tried first, and the system request activity starts only if enable()
            // returns false.
            opened = adapter.enable();
        }
        if (!opened) {
            startEnableIntent();
        }
    }

    private void startEnableIntent() {
        Intent open = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // setAction replaces the enable action, so the intent that is sent carries the
        // discoverable action with a 120-second extra. Its result returns through onActivityResult
        // under request code 0x440.
        open.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        open.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        activity.startActivityForResult(open, 0x440);
    }

    /**
     * 显示蓝牙列表
     */
    private void showDevices() {
        statusText.setVisibility(View.INVISIBLE);
        // Makes the status text tappable again after onClick disabled it.
        statusText.setClickable(true);
        deviceList.setVisibility(View.VISIBLE);
        // The rows are rebuilt from the current set of paired devices each time.
        deviceAdapter.setDevices(adapter.getBondedDevices());
    }

    /**
     * 显示蓝牙不可用的界面
     */
    private void showUnavailable() {
        // Clears the rows so that stale devices are not left behind the hidden list.
        deviceAdapter.clearDevices();
        statusText.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        resumed = true;
        refreshState();
        // Cancelling the close dialog runs CloseCancelListener, which finishes the activity.
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.cancel();
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 0x440) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Only records the request here; the list is not refreshed at this point.
                    enableRequested = true;
                    break;

                case Activity.RESULT_CANCELED:
                    // Handled like a refusal in the dialog, so refreshState shows the tappable
                    // open text.
                    openCancelled = true;
                    refreshState();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        if (printerConfigurator == null) {
            printerConfigurator = new PrinterConfigurator(activity);
        }
        // A configurator is created on the first selection and reused afterwards. A fixed 58 is
        // passed along with the device.
        printerConfigurator.startBluetoothTest(device, 58);
    }

    public void onPause() {
        resumed = false;
    }

    public boolean showCloseDialog() {
        // The dialog is offered only when Bluetooth is on and this screen asked to turn it on.
        boolean show = adapter != null && adapter.isEnabled() && enableRequested;
        if (show) {
            if (closeDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.printer_bluetooth_dlg_close);
                builder.setNegativeButton(R.string.printer_no, new CloseNegativeListener(this));
                builder.setPositiveButton(R.string.printer_yes, new ClosePositiveListener(this));
                builder.setOnCancelListener(new CloseCancelListener(this));
                closeDialog = builder.create();
            }
            closeDialog.show();
        }
        // Returns false when the dialog was shown, so the caller can wait for an answer. Returns
        // true when nothing was shown.
        return !show;
    }

    public void unregisterDevices() {
        // Must be called once per controller. A second call throws IllegalArgumentException,
        // because the receiver is no longer registered.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.printer_tv_bluetooth:
                // The text stays untappable until showDevices or a refusal makes it clickable
                // again, so repeat taps during the prompt are ignored.
                statusText.setClickable(false);
                // Clearing the refusal makes refreshState show the open dialog again.
                openCancelled = false;
                refreshState();
                break;
        }
    }
}
