/*
 * Builds the delivery-day dialog with the position from the "item" argument preselected, and
 * routes the choice to the host activity if it implements OnDeliverDaySetListener.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 送货时间 dialogFragment
 */
public class DeliverDayDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DeliverDayDialog builder = new DeliverDayDialog(getActivity());
        int selectDay = getArguments().getInt("item");
        builder.setDayOptions(getActivity(), selectDay);
        if (getActivity() instanceof OnDeliverDaySetListener)
            builder.setListener((OnDeliverDaySetListener) getActivity());
        return builder;
    }

}
