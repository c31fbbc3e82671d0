/*
 * Builds a ReferralPickerDialog from the "list" and "pos" arguments and wires the hosting activity
 * as listener if it implements ReferralListener.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.List;

public class ReferralDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ReferralPickerDialog dialog = new ReferralPickerDialog(getActivity());
        dialog.setReferrals((List<String>)getArguments().getSerializable("list"));
        int position = getArguments().getInt("pos", 0);
        // A stored position of -1 is clamped to the first entry so the picker starts on a valid
        // item.
        if (position == -1) {
            position = 0;
        }
        dialog.setCurrentItem(position);
        if (getActivity() instanceof ReferralListener) {
            dialog.setListener((ReferralListener) getActivity());
        }
        return dialog;
    }
}
