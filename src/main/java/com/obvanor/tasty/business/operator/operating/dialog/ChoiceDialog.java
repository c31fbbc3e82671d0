/*
 * Single-column picker dialog that shows a list and reports the chosen index to a ChoiceListener.
 */
package com.obvanor.tasty.business.operator.operating.dialog;

import android.content.Context;

import com.obvanor.tasty.widget.picker.CenterPickerDialog;

import java.util.List;

public class ChoiceDialog extends CenterPickerDialog {
    private final ChoiceListener listener;

    public ChoiceDialog(Context context, String title, ChoiceListener listener) {
        super(context);
        this.listener = listener;
        setTitle(title);
    }

    /**
     * Dismisses first, then reports only the first column's index, since showItems fills just one
     * column and passes null for the others.
     */
    @Override
    protected void onDetermine(int option1, int option2, int option3) {
        super.onDetermine(option1, option2, option3);
        dismiss();
        if(listener!=null) listener.onChoose(option1);
    }

    public void showItems(List<?> items) {
        setOptions(items, null, null, true);
    }
}
