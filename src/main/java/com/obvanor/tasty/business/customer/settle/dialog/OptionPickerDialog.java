/*
 * Single-column picker over a list of strings; confirming dismisses it and reports the zero-based
 * index of the chosen string.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.content.Context;

import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.List;

/**
 * 单选选择器弹出框
 */
public class OptionPickerDialog extends CommonPickerDialog {
    private OnOptionSelectedListener listener;

    public OptionPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onDetermine(int x, int y, int z) {
        super.onDetermine(x, y, z);
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(x);
        }
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOptions(List<String> list) {
        // Null second and third levels keep the picker at one column.
        setOptions(list, null, null, true);
    }
}
