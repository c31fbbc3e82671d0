/*
 * Lists the stored printers and lets the user add, edit, delete and test them. Adding and editing
 * both open AddOrEditPrinterActivity with request code 101. onActivityResult then adds or updates
 * the returned printer in the adapter, refreshes the divider and menu, saves it through AppPrefs
 * and sends the printer-changed action. Deleting goes through the same refresh, persist and notify
 * steps. A BluetoothController is created in initContent and receives activity results, pause,
 * resume, destroy and back presses from this activity.
 */
package com.obvanor.tasty.business.operator.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.printer.adapter.PrinterListAdapter;
import com.obvanor.tasty.business.operator.printer.test.PrinterConfigurator;
import com.obvanor.tasty.business.operator.printer.bluetooth.BluetoothController;
import com.obvanor.tasty.business.operator.printer.list.PrinterItemListener;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;

public class PrinterSettingActivity extends BaseActivity implements PrinterItemListener {

    PrinterSettingActivity activity = this;
    /**
     * This field is declared after activity, so the adapter receives this activity rather than
     * null.
     */
    PrinterListAdapter settings = new PrinterListAdapter(activity);
    RecyclerView recyclerView;
    DividerItemDecoration divider;

    private PrinterConfigurator infoDialog;
    private BluetoothController lifecycleHelper;

    /**
     * The adapter's selected index is passed as the preset use. Usage can be changed only when the
     * list has no items.
     */
    private void openAddPrinter() {
        startActivityForResult(
                new Intent(activity, AddOrEditPrinterActivity.class).
                        putExtra("use", settings.getSelectedIndex()).
                        putExtra("use_changeable", settings.hasNoItems()),
                101);
    }

    /**
     * Tells other components that the stored printer set has changed, after each add, edit or
     * delete.
     */
    final void notifyPrinterChanged() {
        sendAction("com.obvanor.tasty.action.ACTION_PRINTER_CHANGED");
    }

    /**
     * Runs after initContent, which created the views used here. The divider is hidden while the
     * list is empty, and the menu is rebuilt so the add item follows the loaded count.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        settings.loadPrinters(activity);
        divider.setDividerVisible(!settings.isEmpty());
        recyclerView.invalidateItemDecorations();
        invalidateOptionsMenu();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_printer_setting);
        setupToolbar(R.id.printer_toolbar);
        recyclerView = (RecyclerView)findViewById(R.id.printer_rv_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        divider = new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_dispatch_local),1);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(settings);
        lifecycleHelper = new BluetoothController(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_printersetting, menu);
        // The add action is visible only while hasAtMostOne is true; every invalidateOptionsMenu
        // call recomputes this.
        menu.findItem(R.id.printer_action_add).setVisible(settings.hasAtMostOne());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Only request 101 with RESULT_OK and non-null data changes the list.
                if(resultCode== Activity.RESULT_OK && data!=null){
                    PrinterDto printer = data.getParcelableExtra("data");
                    if(printer!=null){
                        // id 0 marks a printer that has not been stored yet
                        if(printer.id==0)
                            settings.addPrinter(printer);
                        else settings.updatePrinter(printer);
                        divider.setDividerVisible(!settings.isEmpty());
                        recyclerView.invalidateItemDecorations();
                        invalidateOptionsMenu();
                        // The adapter is updated and the id check is made before AppPrefs stores
                        // the printer, so that check sees the id exactly as the edit screen
                        // returned it.
                        AppPrefs.savePrinter(activity, printer);
                        notifyPrinterChanged();
                    }
                }
                break;
        }
        // Every request code is forwarded to the controller, including 101.
        if (lifecycleHelper != null) {
            lifecycleHelper.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.printer_action_add:
                openAddPrinter();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleHelper != null) {
            // The Bluetooth controller is released after the base onDestroy has run.
            lifecycleHelper.unregisterDevices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when there is no controller or showCloseDialog returns true;
        // otherwise the back press is swallowed.
        if (lifecycleHelper == null || lifecycleHelper.showCloseDialog()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onAddClick() {
        openAddPrinter();
    }

    @Override
    public void onItemClick(final PrinterDto printer) {
        // Opens the edit screen with the chosen printer. Its usage can be changed only when the
        // list is empty or holds a single printer.
        startActivityForResult(
                new Intent(activity, AddOrEditPrinterActivity.class).
                        putExtra("data", printer).
                        putExtra("use_changeable", settings.isEmptyOrSingle()),
                101);
    }

    @Override
    public void onItemLongClick(final PrinterDto printer) {
        // Confirmation text with the printer's name drawn in colour. Once confirmed, the printer
        // is removed by id from both the adapter and AppPrefs.
        SpannableStringBuilder builder = StringUtils.formatColored(getString(R.string.printer_setting_delete), 0xFFC20000,new Object[]{printer.name});
        new CommonDialog(activity, builder, 0, true, new CommonDialogListener() {
            @Override
            public void onCancel(CommonDialog dialog) {}

            @Override
            public void onConfirm(CommonDialog dialog) {
                settings.removePrinter(printer.id);
                divider.setDividerVisible(!settings.isEmpty());
                recyclerView.invalidateItemDecorations();
                invalidateOptionsMenu();
                AppPrefs.removePrinter(activity, printer.id);
                notifyPrinterChanged();
            }
        }).show();
    }

    @Override
    public void onTestClick(PrinterDto printer) {
        // The test dialog is created on first use and reused for later tests.
        if (infoDialog == null) {
            infoDialog = new PrinterConfigurator(activity);
        }
        infoDialog.startNetworkTest(printer);
    }
}
