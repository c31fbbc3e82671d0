/*
 * Creates the deadline picker, preselects the value from the "item" argument, and sends the choice
 * to the host activity when it implements OnDeadlineSetListener.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DeadlineDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DeadlineTimeDialog builder = new DeadlineTimeDialog(getActivity());
        int minutes = getArguments().getInt("item");
        builder.setDeadlineMinutes(minutes);

        if (getActivity() instanceof OnDeadlineSetListener)
            builder.setListener((OnDeadlineSetListener) getActivity());

        return builder;
    }

}
