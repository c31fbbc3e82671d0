/*
 * Builds a ClassifyPickerDialog from fragment arguments: "list" holds the serializable
 * DishCategoryDto list and "pos" the start item (default 0). The hosting activity receives
 * selections only if it implements ClassifyListener.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obvanor.tasty.entity.config.start.operator.DishCategoryDto;

import java.util.List;

public class ClassifyDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ClassifyPickerDialog dialog = new ClassifyPickerDialog(getActivity());
        dialog.setCategories((List<DishCategoryDto>)getArguments().getSerializable("list"));
        dialog.setCurrentItem(getArguments().getInt("pos", 0));
        if (getActivity() instanceof ClassifyListener) {
            dialog.setListener((ClassifyListener) getActivity());
        }
        return dialog;
    }
}
