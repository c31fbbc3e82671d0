/*
 * Single-column picker over shelf-life option strings. Only a confirm reaches the listener, with
 * the dialog already dismissed; scrolling reports nothing.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.List;

public class ShelfLifePickerDialog extends CommonPickerDialog {

    private ShelfLifeListener listener;

    public ShelfLifePickerDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.add_tasty_shelf_life));
    }

    @Override
    protected void onDetermine(int position1, int position2, int position3) {
        // Only the first column exists, so position1 is the chosen option's index.
        super.onDetermine(position1, position2, position3);
        dismiss();
        if (listener != null) {
            listener.onShelfLifeSelected(position1);
        }
    }

    @Override
    protected void onItemSelected(int position1, int position2, int position3) {
        super.onItemSelected(position1, position2, position3);
        if (listener != null) {
        }
    }

    public void setListener(ShelfLifeListener listener) {
        this.listener = listener;
    }

    public void setShelfLifeOptions(List<String> options) {
        setOptions(options, null, null, false);
    }
}
