/*
 * Single-column picker of diner counts from 1 to a given maximum; confirming dismisses it and
 * reports the chosen count.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 就餐人数选择对话框
 */
public class MealNumberDialog extends CommonPickerDialog {
    /**
     * 就餐人数选择事件监听器
     */
    private OnMealNumberSelectedListener listener;

    public MealNumberDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.pick_meal_number));
    }

    /**
     * 显示可选数量
     *
     * @param number 最大可选人数
     */
    public void showMealNumbers(int number) {
        List<Integer> mealNumbers = new ArrayList<>();
        // For example, number 4 gives 1, 2, 3, 4, while 0 or a negative number gives an empty
        // column.
        for (int i = 1; i <= number; i++) {
            mealNumbers.add(i);
        }
        setOptions(mealNumbers, null, null, true);
    }

    @Override
    protected void onDetermine(int x, int y, int z) {
        super.onDetermine(x, y, z);
        dismiss();
        // The listener is optional; without it the pick is dropped after dismissal.
        if (listener != null) {
            listener.onMealSelected(x + 1);//这里加一是因为获取出来的x是index，从0开始
        }
    }

    /**
     * 设置就餐人数选择事件监听器
     *
     * @param listener 就餐人数选择事件监听器
     */
    public void setOnMealNumberSelectedListener(OnMealNumberSelectedListener listener) {
        this.listener = listener;
    }
}
