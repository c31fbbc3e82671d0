/*
 * Builds the picker from its arguments each time the dialog is created, so the options come back
 * along with the fragment when it is recreated.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.List;

/**
 * Hosts a TimeRangePickerDialog built from the "title", "left_hour", "left_minute", "right_hour",
 * "right_minute" and "selectindex" arguments; the host activity gets the result if it implements
 * OnTimeRangeSetListener.
 */
public class TimeRangePickerFragment extends DialogFragment {

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        TimeRangePickerDialog builder = new TimeRangePickerDialog(getActivity(), args.getString("title"));
        // The minute lists come back as untyped lists, hence the unchecked cast; arguments must be
        // set before the fragment is shown, or getArguments returns null.
        builder.setRangeOptions(args.getStringArrayList("left_hour"), (List<List>) args.getSerializable("left_minute"),
                args.getStringArrayList("right_hour"), (List<List>) args.getSerializable("right_minute"), args.getIntArray("selectindex"));
        // Without such an activity the dialog still shows, but its choice reaches no one.
        if (getActivity() instanceof OnTimeRangeSetListener)
            builder.setListener((OnTimeRangeSetListener) getActivity());
        return builder;
    }

}
