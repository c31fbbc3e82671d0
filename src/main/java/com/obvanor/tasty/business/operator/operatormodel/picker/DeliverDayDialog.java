/*
 * Single-wheel dialog offering the current day or 1 to 7, which reports the chosen position to a
 * listener.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 送货时间dialog
 */
public class DeliverDayDialog extends CommonPickerDialog {
    private OnDeliverDaySetListener listener;

    public DeliverDayDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.pick_deliver_day));
    }

    /**
     * Passes the raw wheel position, where 0 means the current day.
     */
    @Override
    protected void onDetermine(int theLeftVal, int theMiddleVal, int theRightVal) {
        super.onDetermine(theLeftVal, theMiddleVal, theRightVal);
        dismiss();

        if (listener != null) {
            listener.onDeliverDaySet(theLeftVal);
        }
    }

    public void setListener(OnDeliverDaySetListener listener) {
        this.listener = listener;
    }

    /**
     * Position 0 is the current-day label and positions 1–7 show 1–7. Each position therefore
     * equals the count it shows, and selectDay is used as a position directly.
     */
    public void setDayOptions(Context context, int selectDay) {
        List<String> dayOptions = new ArrayList<>();
        dayOptions.add(context.getString(R.string.operator_model_curr_day));
        for (int i = 1; i <= 7; i++) {
            dayOptions.add(i + "");
        }

        setOptions(dayOptions, null, null, false);

        // 设置当前条目
        setCurrentItems(selectDay, 0, 0);
    }
}
