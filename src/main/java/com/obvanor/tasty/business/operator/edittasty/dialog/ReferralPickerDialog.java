/*
 * Single-column picker of referral strings. Unlike the other pickers, it reports every selection
 * change as well as the final confirm; the boolean passed to the listener tells the two apart.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.List;

public class ReferralPickerDialog extends CommonPickerDialog {

    private ReferralListener listener;

    public ReferralPickerDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.add_tasty_referral));
    }

    @Override
    protected void onDetermine(int position1, int position2, int position3) {
        // Dismisses first, then reports the confirmed index with isCurrent true.
        super.onDetermine(position1, position2, position3);
        dismiss();
        if (listener != null) {
            listener.onReferralSelected(true, position1);
        }
    }

    @Override
    protected void onItemSelected(int position1, int position2, int position3) {
        // Fires while scrolling, so the listener can preview a choice before it is confirmed.
        super.onItemSelected(position1, position2, position3);
        if (listener != null) {
            listener.onReferralSelected(false, position1);
        }
    }

    public void setListener(ReferralListener listener) {
        this.listener = listener;
    }

    public void setReferrals(List<String> referrals) {
        setOptions(referrals, null, null, false);
    }
}
