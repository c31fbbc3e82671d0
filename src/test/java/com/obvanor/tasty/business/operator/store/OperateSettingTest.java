/*
 * Tests the store's operating settings against the local server. These cover the cash-on-delivery
 * switch and the delivery areas drawn as map corners. Network printers are kept in local
 * preferences, and a Bluetooth printer is driven through Robolectric's adapter and device shadows.
 * Every test enters through settings, which switches to store mode and waits until the screen has
 * loaded.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.addoreditdispatch.AddOrEditDispatchActivity;
import com.obvanor.tasty.business.operator.dispatchsetting.DispatchSettingActivity;
import com.obvanor.tasty.business.operator.operatesetting.OperateSettingActivity;
import com.obvanor.tasty.business.operator.printer.AddOrEditPrinterActivity;
import com.obvanor.tasty.business.operator.printer.PrinterSettingActivity;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.prefs.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/** Operating settings: cash on delivery, the delivery areas and the printers, network and Bluetooth. */
@Config(qualifiers = "h1600dp")
public class OperateSettingTest extends StoreAdminTest {

    /**
     * The cash toggle is enabled only once the settings have loaded, so the tests never click
     * anything before that point.
     */
    private static OperateSettingActivity settings() throws Exception {
        storeMode();
        OperateSettingActivity settings = Robolectric.buildActivity(OperateSettingActivity.class).setup().get();
        waitFor(() -> settings.findViewById(R.id.operatesetting_tb_cash).isEnabled());
        return settings;
    }

    /** The row of the delivery area list that shows the area's name. */
    private static View area(DispatchSettingActivity dispatch, String name) {
        // Only rows currently laid out are searched, and the area name must match exactly. Null
        // means no such row, which the delete check waits for.
        RecyclerView list = dispatch.findViewById(R.id.local_lv_dispatch);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.idl_llyt_area);
            if (name.equals(((TextView) row.findViewById(R.id.idl_tv_area)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void cashOnDeliveryIsSaved() throws Exception {
        OperateSettingActivity settings = settings();
        settings.findViewById(R.id.operatesetting_tb_cash).performClick();
        // The key's presence shows the server has the setting; its value 1 means cash is accepted.
        waitFor(() -> store1001().has("supportCash"));
        assertEquals(1, store1001().get("supportCash").getAsInt());
    }

    @Test
    public void deliveryAreaIsAddedAndDeleted() throws Exception {
        DispatchSettingActivity dispatch = open(settings(), R.id.operatesetting_tv_dispatch, DispatchSettingActivity.class);
        waitFor(() -> area(dispatch, "Lake Side") != null);

        AddOrEditDispatchActivity add = open(dispatch, R.id.local_btn_add, AddOrEditDispatchActivity.class);
        // Saving with no corners, and then with two, adds nothing: the store keeps its two areas.
        add.findViewById(R.id.adddispatch_btn_save).performClick();
        add.onMapClick(new LatLng(23.125, 113.262));
        add.onMapClick(new LatLng(23.125, 113.268));
        // two corners are no area
        add.findViewById(R.id.adddispatch_btn_save).performClick();
        assertEquals(2, store1001().getAsJsonArray("areas").size());
        add.onMapClick(new LatLng(23.120, 113.265));
        add.findViewById(R.id.adddispatch_btn_save).performClick();
        back(add, dispatch);
        // The three corners are kept in click order as latitude and longitude pairs; 23.120 is
        // written as 23.12.
        assertEquals("[[23.125,113.262],[23.125,113.268],[23.12,113.265]]",
                store1001().getAsJsonArray("areas").get(2).getAsJsonObject().get("cutValue").getAsString());

        // A long press offers deletion, and confirming removes Garden Road from the server. The
        // new area then shows as Area 3.
        area(dispatch, "Garden Road").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcl_btn_determine).performClick();
        waitFor(() -> area(dispatch, "Garden Road") == null);
        assertEquals(2, store1001().getAsJsonArray("areas").size());
        assertTrue(area(dispatch, "Area 3") != null);
    }

    @Test
    public void printerIsAddedAndKept() throws Exception {
        PrinterSettingActivity printers = open(settings(), R.id.operatesetting_tv_printer, PrinterSettingActivity.class);
        // Bluetooth is off: the screen asks to turn it on; declined, its status offers it again
        TextView bluetooth = printers.findViewById(R.id.printer_tv_bluetooth);
        // Bluetooth starts off, so the screen opens a request to turn it on. Declining changes the
        // status text to an offer that can be clicked.
        assertEquals(printers.getString(R.string.printer_bluetooth_init), bluetooth.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(printers.getString(R.string.printer_bluetooth_open), bluetooth.getText().toString());
        assertTrue(bluetooth.isClickable());
        shadowOf(printers).clickMenuItem(R.id.printer_action_add);
        AddOrEditPrinterActivity add = Robolectric.buildActivity(AddOrEditPrinterActivity.class, shadowOf(printers).getNextStartedActivity()).setup().get();
        type(add, R.id.addPrinter_edt_name, "Kitchen");
        // An address with an octet over 255 is refused, so the screen stays open and nothing is
        // kept.
        type(add, R.id.addPrinter_edt_ip, "192.168.1.300");
        shadowOf(add).clickMenuItem(R.id.printer_action_confirm);
        // not an address: nothing is kept
        assertTrue(!add.isFinishing());
        type(add, R.id.addPrinter_edt_ip, "192.168.1.30");
        type(add, R.id.addPrinter_edt_port, "9100");
        shadowOf(add).clickMenuItem(R.id.printer_action_confirm);
        back(add, printers);
        waitShows(printers, "Kitchen");
        // Printers are kept in the app's preferences, not on the server. The port typed as text is
        // kept as the int 9100.
        PrinterDto kept = AppPrefs.getPrinters(printers).get(0);
        assertEquals("192.168.1.30", kept.ip);
        assertEquals(9100, kept.port);
        // Bluetooth was never turned on here, so going back finishes at once. In the Bluetooth
        // test, leaving first shows a dialog.
        printers.onBackPressed();
        assertTrue(printers.isFinishing());
    }

    @Test
    public void bluetoothPrinterPrintsTheTestSlip() throws Exception {
        // The paired device is registered on the shadow adapter before the screen opens, so the
        // screen can find it among the bonded devices.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Slip printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        PrinterSettingActivity printers = open(settings(), R.id.operatesetting_tv_printer, PrinterSettingActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isEnabled());
        // the system tells that Bluetooth is on
        printers.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitShows(printers, "Slip printer");

        // the shadowed device hands out one socket: the printer reads what is written to it
        InputStream printer = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        // Clicking the first listed device connects to it and prints the test slip.
        RecyclerView devices = printers.findViewById(R.id.printer_rv_devices);
        devices.getChildAt(0).performClick();
        // the test slip for 58 mm paper arrives over the device's socket
        ByteArrayOutputStream slip = new ByteArrayOutputStream();
        // Each poll drains the bytes available so far into slip. Decoding as ISO-8859-1 maps every
        // byte to one character, so raw printer commands never break the search for the paper
        // width.
        waitFor(() -> {
            while (printer.available() > 0) {
                slip.write(printer.read());
            }
            return slip.toString("ISO-8859-1").contains("58mm");
        });

        // leaving offers to turn Bluetooth off again
        printers.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!adapter.isEnabled());
        assertTrue(printers.isFinishing());
    }
}
