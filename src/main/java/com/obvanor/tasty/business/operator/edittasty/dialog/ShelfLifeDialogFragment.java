/*
 * Builds a ShelfLifePickerDialog from the "list" and "pos" arguments and wires the hosting
 * activity as listener if it implements ShelfLifeListener.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.List;

public class ShelfLifeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ShelfLifePickerDialog dialog = new ShelfLifePickerDialog(getActivity());
        dialog.setShelfLifeOptions((List<String>)getArguments().getSerializable("list"));
        dialog.setCurrentItem(getArguments().getInt("pos", 0));
        if (getActivity() instanceof ShelfLifeListener) {
            dialog.setListener((ShelfLifeListener) getActivity());
        }
        return dialog;
    }
}
