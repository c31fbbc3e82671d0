/*
 * Builds a BookTimeDialog from the fragment arguments. The booking list comes from "list", and the
 * preselected day and time indexes come from "location" and "position", both defaulting to 0. The
 * host activity receives the pick if it implements OnTimeSelectedListener.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.obvanor.tasty.entity.store.settle.BookTimeDto;

import java.util.ArrayList;

/**
 * 选择预定时间弹出框
 */
public class BookTimeDialogFragment extends DialogFragment {

    public BookTimeDialogFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BookTimeDialog bookTimeDialog = new BookTimeDialog(getActivity());
        ArrayList<BookTimeDto> bookTimes = getArguments().getParcelableArrayList("list");
        int location = getArguments().getInt("location", 0);
        int position = getArguments().getInt("position", 0);
        bookTimeDialog.setBookTimes(bookTimes);
        // Must follow setBookTimes, because the indexes refer to the columns that call fills.
        bookTimeDialog.selectPosition(location, position);
        if (getActivity() instanceof OnTimeSelectedListener) {
            bookTimeDialog.setOnTimeSelectedListener((OnTimeSelectedListener) getActivity());
        }
        return bookTimeDialog;
    }
}
