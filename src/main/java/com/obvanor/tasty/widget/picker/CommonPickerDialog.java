/*
 * A full-width picker dialog anchored to the bottom of the screen that wraps an OptionsPicker. It
 * reports two kinds of events through empty hooks for subclasses. onDetermine runs when the
 * confirm button is pressed. onItemSelected runs each time the picker reports a changed selection,
 * forwarded from onCurrentItemChanged. Options and selections are set through setOptions,
 * setCurrentItem and setCurrentItems, all delegating to the picker.
 */
package com.obvanor.tasty.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.wheelpicker.OnCurrentItemSelectedListener;
import com.obvanor.tasty.widget.wheelpicker.OptionsPicker;

import java.util.List;

public class CommonPickerDialog extends Dialog implements OnCurrentItemSelectedListener {
    /**
     * Package-private, so other classes in this package can reach the picker directly.
     */
    OptionsPicker picker;
    private TextView titleView;

    public CommonPickerDialog(Context context) {
        super(context, R.style.BottomTransparentDialogStyle);
        setContentView(R.layout.dlg_common_picker);

        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        picker = (OptionsPicker) findViewById(R.id.dcp_op_options);
        titleView = (TextView) findViewById(R.id.dcp_tv_title);

        findViewById(R.id.dcp_btn_determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] currentItems = picker.getCurrentItems();
                // Passes the first three indices of the picker's current selection. The dialog
                // stays open unless the override closes it.
                onDetermine(currentItems[0], currentItems[1], currentItems[2]);
            }
        });
        // The dialog itself listens for selection changes, which leads to onItemSelected.
        picker.setOnCurrentItemSelectedListener(this);
    }

    protected void onDetermine(int option1, int option2, int option3) {
        // to be override.
    }

    protected void setOptions(List options1Items, List<List> options2Items, List<List<List>> options3Items, boolean linkage) {
        picker.setOptions(options1Items, options2Items, options3Items, linkage);
    }

    public void setCurrentItem(int currentItem) {
        // Sets only the first column and resets the second and third columns to 0. Use
        // setCurrentItems to set all three.
        picker.setCurrentItems(currentItem, 0, 0);
    }

    /**
     * Runs on every selection change, before any confirm.
     */
    protected void onItemSelected(int option1, int option2, int option3) {
        // to be override.
    }

    protected void setCurrentItems(int option1, int option2, int option3) {
        picker.setCurrentItems(option1, option2, option3);
    }

    @Override
    public void onCurrentItemChanged(int option1, int option2, int option3) {
        onItemSelected(option1, option2, option3);
    }

    /**
     * Titles go into the layout's text view, not the window title bar.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
