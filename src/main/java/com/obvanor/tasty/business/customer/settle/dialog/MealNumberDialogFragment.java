/*
 * Builds a MealNumberDialog with counts from 1 up to the "number" argument, which defaults to 0
 * and then gives an empty list. Picks go to the host activity if it implements
 * OnMealNumberSelectedListener.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 就餐人数选择弹出框
 */
public class MealNumberDialogFragment extends DialogFragment {

    public MealNumberDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MealNumberDialog mealNumberDialog = new MealNumberDialog(getActivity());
        int number = getArguments().getInt("number", 0);
        mealNumberDialog.showMealNumbers(number);
        if (getActivity() instanceof OnMealNumberSelectedListener) {
            mealNumberDialog.setOnMealNumberSelectedListener((OnMealNumberSelectedListener) getActivity());
        }
        return mealNumberDialog;
    }
}
