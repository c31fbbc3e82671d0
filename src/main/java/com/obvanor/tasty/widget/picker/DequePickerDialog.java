/*
 * A bottom-anchored dialog holding two OptionsPickers, each using only two columns. The third list
 * is always null and its index is always set to 0. setFirstOptions and setSecondOptions fill each
 * picker separately, each with its own linkage flag. On confirm, the first two indices of each
 * picker reach onDetermine in the order first-picker pair, then second-picker pair. The dialog
 * stays open unless the override closes it.
 */
package com.obvanor.tasty.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.wheelpicker.OptionsPicker;

import java.util.List;

/**
 * Linkage dialog with two options
 */
public class DequePickerDialog extends Dialog {
    private TextView titleView;
    /**
     * Package-private, like secondPicker, so other classes in this package can reach the pickers.
     */
    OptionsPicker firstPicker;
    OptionsPicker secondPicker;

    public DequePickerDialog(Context context) {
        super(context, R.style.BottomTransparentDialogStyle);
        setContentView(R.layout.dlg_common_deque_picker);

        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //options picker
        firstPicker = (OptionsPicker) findViewById(R.id.dcp_op_options);
        // Both pickers come from the same layout, told apart only by id.
        secondPicker = (OptionsPicker) findViewById(R.id.dcp_op_options2);
        titleView = (TextView) findViewById(R.id.dcp_tv_title);

        //determine button event
        findViewById(R.id.dcp_btn_determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] frontItems = firstPicker.getCurrentItems();
                int[] backItems = secondPicker.getCurrentItems();
                // Drops each picker's third index, since neither picker is given a third column.
                onDetermine(frontItems[0],frontItems[1],backItems[0],backItems[1]);
            }
        });
    }

    /**
     * called when click determine button.
     */
    protected void onDetermine(int frontOffset1, int frontOffset2, int backOffset1, int backOffset2) {
    }

    protected void setFirstOptions(List frontOption1, List<List> frontOption2, boolean linkage) {
        // Passes null for the third column, so this picker uses two levels only.
        firstPicker.setOptions(frontOption1, frontOption2, null, linkage);
    }

    protected void setCurrentItems(int frontOption1, int frontOption2, int backOption1, int backOption2) {
        // The third column of each picker is fixed at 0.
        firstPicker.setCurrentItems(frontOption1,frontOption2,0);
        secondPicker.setCurrentItems(backOption1,backOption2,0);
    }

    protected void setSecondOptions(List backOption1, List<List> backOption2, boolean linkage) {
        secondPicker.setOptions(backOption1, backOption2, null, linkage);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
