/*
 * Builds an OptionPickerDialog from the "list" argument and a title made from the "title"
 * argument, then forwards picks to the host activity if it implements OnOptionSelectedListener.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obvanor.tasty.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 单选择选择器弹出框
 */
public class OptionPickerDialogFragment extends DialogFragment {
    public OptionPickerDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        OptionPickerDialog dialog = new OptionPickerDialog(getActivity());
        ArrayList<String> list = getArguments().getStringArrayList("list");
        dialog.setOptions(list);
        String text = getArguments().getString("title");
        // A missing "title" falls back to R.string.type, and either text is substituted into the
        // pick_type format.
        if (text == null) {
            text = getString(R.string.type);
        }
        dialog.setTitle(String.format(Locale.getDefault(), getString(R.string.pick_type), text));
        if (getActivity() instanceof OnOptionSelectedListener) {
            dialog.setListener((OnOptionSelectedListener) getActivity());
        }
        return dialog;
    }
}
