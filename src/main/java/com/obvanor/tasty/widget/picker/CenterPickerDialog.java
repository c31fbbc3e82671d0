/*
 * A centered dialog that wraps an OptionsPicker with a title and cancel and confirm buttons.
 * Subclasses fill the picker through setOptions and override onDetermine to receive the chosen
 * indices. Cancel dismisses the dialog. Confirm reads the picker's current indices and passes the
 * first three to onDetermine without dismissing, so closing after confirm is left to the override.
 */
package com.obvanor.tasty.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.wheelpicker.OptionsPicker;

import java.util.List;

/**
 * Three options picker in the center
 */
public class CenterPickerDialog extends Dialog implements View.OnClickListener {

    private OptionsPicker picker;
    private TextView titleView;
    private Button cancelButton;
    private Button determineButton;


    public CenterPickerDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_center_common_picker);
        getWindow().setGravity(Gravity.CENTER);
        // Full width, with height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        picker = (OptionsPicker) findViewById(R.id.dccp_op_options);
        titleView = (TextView) findViewById(R.id.dccp_tv_title);
        cancelButton = (Button) findViewById(R.id.dccp_btn_cancel);
        determineButton = (Button) findViewById(R.id.dccp_btn_determine);
        cancelButton.setOnClickListener(this);
        determineButton.setOnClickListener(this);
        // Touches outside the dialog do not close it, so only the cancel button or the back key
        // closes it.
        this.setCanceledOnTouchOutside(false);
    }

    public void setCurrentItem(int currentItem){
        // Selects an index in the first column and resets the other two columns to 0.
        picker.setCurrentItems(currentItem,0,0);
    }

    protected void onDetermine(int option1, int option2, int option3){}

    protected void setOptions(List options1Items, List<List> options2Items, List<List<List>> options3Items, boolean linkage){
        picker.setOptions(options1Items,options2Items,options3Items,linkage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dccp_btn_cancel:
                dismiss();
                break;
            case R.id.dccp_btn_determine:
            {
                int[] currentItems = picker.getCurrentItems();
                // Reads indices 0 to 2 of the returned array, one per column.
                onDetermine(currentItems[0], currentItems[1], currentItems[2]);
                break;
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        // The title goes into the layout's own text view, not the window title bar.
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
