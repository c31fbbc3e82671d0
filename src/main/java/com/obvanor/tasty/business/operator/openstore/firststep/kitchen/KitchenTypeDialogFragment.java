/*
 * Wraps KitchenTypeDialog in a DialogFragment. On each onCreateDialog it rebuilds the dialog from
 * the list and pos arguments, so the picker returns with its items and selection.
 */
package com.obvanor.tasty.business.operator.openstore.firststep.kitchen;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.List;

/**
 * 厨房类型选择弹窗Fragment
 */
public class KitchenTypeDialogFragment extends DialogFragment {
    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        KitchenTypeDialog ktd = new KitchenTypeDialog(getActivity());
        ktd.setItems((List<String>) getArguments().getSerializable("list"));
        ktd.setCurrentItem(getArguments().getInt("pos"));
        // A host that does not implement KitchenTypeListener gets no callback.
        if (getActivity() instanceof KitchenTypeListener)
            ktd.setListener((KitchenTypeListener) getActivity());
        return ktd;
    }
}
