/*
 * Two-part wheel dialog for a start and an end time, each an hour wheel with a dependent minute
 * wheel. After closing, it forwards the four chosen positions to its listener.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

import android.content.Context;

import com.obvanor.tasty.widget.picker.DequePickerDialog;

import java.util.ArrayList;
import java.util.List;

public class TimeRangePickerDialog extends DequePickerDialog {
    private OnTimeRangeSetListener listener;

    public TimeRangePickerDialog(Context context, String title) {
        super(context);

        setTitle(title);
    }

    @Override
    protected void onDetermine(int theLeftVal, int theLeftUnitVal, int theRightVal, int theRightUnitVal) {
        super.onDetermine(theLeftVal, theLeftUnitVal, theRightVal, theRightUnitVal);

        dismiss();

        if (listener != null) {
            listener.onTimeRangeSet(theLeftVal, theLeftUnitVal, theRightVal, theRightUnitVal);
        }
    }

    public void setListener(OnTimeRangeSetListener listener) {
        this.listener = listener;
    }

    /**
     * The minute lists are indexed by hour position. Saved positions are applied only when exactly
     * four are given; otherwise no current items are set.
     */
    public void setRangeOptions(ArrayList<String> hour, List<List> leftUnit, ArrayList<String> rightHour, List<List> rightUnit, int[] curItems) {
        setFirstOptions(hour, leftUnit, true);
        setSecondOptions(rightHour, rightUnit, true);

        if (curItems != null && curItems.length == 4) {
            setCurrentItems(curItems[0], curItems[1], curItems[2], curItems[3]);
        }
    }
}
