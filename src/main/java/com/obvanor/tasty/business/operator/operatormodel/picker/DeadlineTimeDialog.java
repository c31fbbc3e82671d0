/*
 * Shows one wheel of whole hours from 1 : 00 to 24 : 00 and reports the picked hour with its
 * label.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class DeadlineTimeDialog extends CommonPickerDialog {
    private OnDeadlineSetListener listener;
    private List<String> hours = new ArrayList<>();

    public DeadlineTimeDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.pick_deadline_time));
    }

    /**
     * The wheel position is (minutes - 1) / 60, so 121 and 180 both select index 2, "3 : 00", and
     * 0 selects index 0.
     */
    public void setDeadlineMinutes(int minutes) {
        int hour = (minutes - 1) / 60;
        for (int i = 1; i <= 24; i++) {
            hours.add(i + " : " + "00");
        }
        setOptions(hours, null, null, false);
        setCurrentItems(hour, 0, 0);
    }

    /**
     * Reports position + 1, the hour shown on that entry, with its label; the label stays null
     * only if no options were set.
     */
    @Override
    protected void onDetermine(int theLeftVal, int theMiddleVal, int theRightVal) {
        super.onDetermine(theLeftVal, theMiddleVal, theRightVal);

        dismiss();

        String hour = null;
        if (hours.size() > 0) {
            hour = hours.get(theLeftVal);
        }
        if (listener != null) {
            listener.onDeadlineSet(theLeftVal + 1, hour);
        }
    }


    public void setListener(OnDeadlineSetListener listener) {
        this.listener = listener;
    }

}
