/*
 * A single-column picker dialog. setItems puts the list in the first column without linkage. On
 * confirm it closes and hands the listener the element at the chosen index.
 */
package com.obvanor.tasty.widget.picker;

import android.content.Context;

import java.util.List;

public class ListPickerDialog extends CommonPickerDialog {
    private List<?> items;
    private ItemSelectListener listener;

    public ListPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onDetermine(int option1, int option2, int option3) {
        super.onDetermine(option1, option2, option3);
        // Dismisses before calling the listener, so the listener runs with the dialog already
        // closing.
        dismiss();
        if (listener != null) {
            // Assumes setItems ran first. Choosing index 2 passes the third element of the list.
            listener.onItemSelected(items.get(option1));
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<?> items) {
        this.items = items;
        setOptions(this.items, null, null, false);
    }
}
