/*
 * Lets the user create a printer, or edit the one passed in the "data" extra, and returns the
 * result to the caller. initContent looks up the fields, attaches the spinner adapters and presets
 * port 9100. afterCreate then fills the form from the intent, so it depends on those views already
 * being set. Saving starts either from the toolbar confirm item or from the editor action of the
 * IP or port field. savePrinter checks the name, IP and port in that order, stops at the first
 * failure with a toast and puts focus back in that field. On success it returns the new or updated
 * PrinterDto with RESULT_OK and leaves the screen.
 */
package com.obvanor.tasty.business.operator.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.printer.adapter.PaperWidthAdapter;
import com.obvanor.tasty.business.operator.printer.adapter.PrinterUsageAdapter;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

public class AddOrEditPrinterActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Keeps a reference to this activity; it serves as the Context for toasts and keyboard calls
     * and as the editor-action listener.
     */
    private AddOrEditPrinterActivity activity = this;
    private EditText nameEdit,ipEdit,portEdit;
    private Spinner typeSpinner,useSpinner;

    private PrinterDto printer;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // A null extra means add mode; a non-null printer means edit mode, and it is later updated
        // in place by set.
        printer = getIntent().getParcelableExtra("data");
        if(printer!=null){
            nameEdit.setText(printer.name);
            // The stored type and use values are turned into spinner positions by each adapter's
            // toIndex.
            typeSpinner.setSelection(PaperWidthAdapter.toIndex(printer.type));
            useSpinner.setSelection(PrinterUsageAdapter.toIndex(printer.use));
            // When the caller does not pass use_changeable, the usage spinner stays enabled.
            useSpinner.setEnabled(getIntent().getBooleanExtra("use_changeable", true));
            ipEdit.setText(printer.ip);
            portEdit.setText(String.format(Locale.getDefault(),"%d",printer.port));
        } else {
            // In add mode, any requested use other than 0 selects use 1. For example, a use extra
            // of 2 still selects toIndex(1).
            if(getIntent().getIntExtra("use",0)==0){
                useSpinner.setSelection(PrinterUsageAdapter.toIndex(0));
            } else {
                useSpinner.setSelection(PrinterUsageAdapter.toIndex(1));
            }
            useSpinner.setEnabled(getIntent().getBooleanExtra("use_changeable", true));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_printeredit, menu);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (v == nameEdit) {
            KeyboardUtils.showSoftInput2(activity, ipEdit);
            ret = true;
        } else if (v == ipEdit || v == portEdit) {
            savePrinter();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.printer_action_confirm:
                savePrinter();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        nameEdit.clearFocus();
        ipEdit.clearFocus();
        portEdit.clearFocus();
        KeyboardUtils.hideKeyboard(activity);
        super.onPause();
    }

    /**
     * Each failed check shows its own toast string, moves the keyboard to the bad field and
     * returns without saving. Nothing is returned to the caller until all three checks pass.
     */
    private void savePrinter(){
        String name = nameEdit.getText().toString().trim();
        if(name.length()<=0){
            Toast.makeText(activity,R.string.printer_edit_toast_1,Toast.LENGTH_SHORT).show();
            KeyboardUtils.showSoftInput2(activity, nameEdit);
            return;
        }

        String ip = ipEdit.getText().toString().trim();
        if(ip.length()<=0){
            Toast.makeText(activity,R.string.printer_edit_toast_2,Toast.LENGTH_SHORT).show();
            KeyboardUtils.showSoftInput2(activity, ipEdit);
            return;
        }
        else if(!StringUtils.isValidIp(ip)){
            Toast.makeText(activity,R.string.printer_edit_toast_3,Toast.LENGTH_SHORT).show();
            // An IP that fails StringUtils.isValidIp is cleared so the user types it again from
            // scratch.
            ipEdit.setText(null);
            KeyboardUtils.showSoftInput2(activity, ipEdit);
            return;
        }

        String portText = portEdit.getText().toString().trim();
        if(portText.length()<=0){
            Toast.makeText(activity,R.string.printer_edit_toast_4,Toast.LENGTH_SHORT).show();
            KeyboardUtils.showSoftInput2(activity, portEdit);
            return;
        }

        // Starting at -1 sends text that cannot be parsed into the range check. "abc" stays -1 and
        // is rejected, "70000" is out of range and rejected, and "9100" passes. The accepted range
        // is 0 to 65535 inclusive.
        int port = -1;
        try{
            port = Integer.valueOf(portText);
        } catch (Exception ignored) {}
        if(port<0 || port>65535){
            Toast.makeText(activity, R.string.printer_edit_toast_5,Toast.LENGTH_SHORT).show();
            portEdit.setText(null);
            KeyboardUtils.showSoftInput2(activity, portEdit);
            return;
        }

        nameEdit.clearFocus();
        ipEdit.clearFocus();
        portEdit.clearFocus();
        KeyboardUtils.hideKeyboard(activity);

        // The selected spinner items are cast to Integer, so both adapters must return Integer
        // items or this throws ClassCastException.
        if(printer==null)
            printer = new PrinterDto(name, (Integer) typeSpinner.getSelectedItem(), (Integer) useSpinner.getSelectedItem(), ip, port);
        else {
            printer.set(name, (Integer) typeSpinner.getSelectedItem(), (Integer) useSpinner.getSelectedItem(), ip, port);
        }

        // The printer goes back under the "data" key, which the settings screen reads when it
        // handles request 101.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", printer));
        // The result is set before leaving, so the caller receives it once this activity closes.
        onBackPressed();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_or_edit_printer);
        setupToolbar(R.id.addPrinter_toolbar);

        nameEdit = (EditText)findViewById(R.id.addPrinter_edt_name);
        typeSpinner = (Spinner)findViewById(R.id.addPrinter_sp_type);
        useSpinner = (Spinner)findViewById(R.id.addPrinter_sp_use);
        ipEdit = (EditText)findViewById(R.id.addPrinter_edt_ip);
        portEdit = (EditText)findViewById(R.id.addPrinter_edt_port);

        nameEdit.setOnEditorActionListener(activity);
        typeSpinner.setAdapter(new PaperWidthAdapter());
        useSpinner.setAdapter(new PrinterUsageAdapter());
        ipEdit.setOnEditorActionListener(activity);
        portEdit.setOnEditorActionListener(activity);
        // Every form starts with port 9100; in edit mode afterCreate overwrites it with the stored
        // port.
        portEdit.setText(String.format(Locale.getDefault(),"%d",9100));
    }
}
