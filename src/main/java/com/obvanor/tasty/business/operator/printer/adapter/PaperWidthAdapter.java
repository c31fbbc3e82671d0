/*
 * A two-row list adapter for paper width: row 0 is labelled 58 mm and row 1 is labelled 80 mm.
 * toIndex maps a stored width value back to one of these rows.
 */
package com.obvanor.tasty.business.operator.printer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvanor.tasty.R;

public class PaperWidthAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Each item value equals its row position: 0 for the first row and 1 for the second.
        return position == 0 ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static int toIndex(int width) {
        // Only 0 maps to row 0. Any other value, such as 5, selects row 1.
        return width == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addprinter_type, parent, false);
        }

        // The cast needs item_addprinter_type to have a TextView as its root view, and recycled
        // views come from the same layout.
        TextView tv = (TextView) view;
        tv.setText(position == 0 ? R.string.printer_setting_58mm : R.string.printer_setting_80mm);
        return view;
    }
}
