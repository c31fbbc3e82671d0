/*
 * Shows a single-column kitchen-type picker titled from a string resource. On confirm it closes
 * itself and reports the chosen row's position to the KitchenTypeListener, if one is set.
 */
package com.obvanor.tasty.business.operator.openstore.firststep.kitchen;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.List;

/**
 * 厨房类型选择弹窗
 */
public class KitchenTypeDialog extends CommonPickerDialog {

    private KitchenTypeListener listener;

    public KitchenTypeDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.kitchen_type));
    }

    @Override
    protected void onDetermine(int position1, int position2, int position3) {
        super.onDetermine(position1, position2, position3);
        // Only position1 is used because setItems fills just the first column. Dismissal happens
        // before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onKitchenTypeSelected(position1);
        }
    }

    public void setListener(KitchenTypeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        // Null second and third lists make the picker single-column.
        setOptions(items, null, null, true);
    }
}
