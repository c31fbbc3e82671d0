/*
 * Two-column picker for a booking time: the first column holds days and the second holds the times
 * for the chosen day. setBookTimes builds both columns from BookTimeDto entries. Confirming
 * dismisses the dialog and reports the day and time indexes to the listener.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.settle.BookTimeDto;
import com.obvanor.tasty.widget.picker.CommonPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预定时间的弹出框
 */
public class BookTimeDialog extends CommonPickerDialog {
    /**
     * 时间选择事件监听器
     */
    private OnTimeSelectedListener listener;

    public BookTimeDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.pick_book_time));
    }

    public void selectPosition(int location, int position) {
        // The third column index is fixed at 0 because only two columns are filled.
        setCurrentItems(location, position, 0);
    }

    @Override
    protected void onDetermine(int x, int y, int z) {
        super.onDetermine(x, y, z);
        dismiss();
        if (listener != null) {
            // x and y are indexes into the days and times lists, not the values themselves.
            listener.onTimeSelected(x, y);
        }
    }

    /**
     * 设置时间选择事件监听器
     *
     * @param listener 时间选择事件监听器
     */
    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public void setBookTimes(List<BookTimeDto> bookTimes) {
        List<String> days = new ArrayList<>();
        List<List> times = new ArrayList<>();

        // Null input gives empty columns instead of failing.
        if (bookTimes != null) {
            for (BookTimeDto bookTime : bookTimes) {
                days.add(bookTime.day);
                times.add(bookTime.time);
            }
        }
        // Passing null for the third level keeps the picker at two columns.
        setOptions(days, times, null, true);
    }
}
