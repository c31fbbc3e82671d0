/*
 * Minute choices for a picker: values() builds the fixed list, and toString() renders each option
 * through label(), which fills the some_minute string resource with the minute count in the
 * default locale.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch.option;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

import java.util.ArrayList;
import java.util.Locale;

public class MinuteOption extends Option {

    public MinuteOption(int value) {
        super(value);
    }

    public static int defaultValue() {
        return 15;
    }


    public static String label(int minute) {
        return String.format(Locale.getDefault(), TastyApplication.getContext().getString(R.string.some_minute), minute);
    }

    public static ArrayList<MinuteOption> values() {

        final ArrayList<MinuteOption> tastes = new ArrayList<MinuteOption>();
        // The loop yields 15, 20, … 120 in steps of 5, which is 22 entries. The two appends then
        // add 150 and 180, giving 24 options in ascending order.
        for (int i = 15; i <= 120; i += 5) {
            tastes.add(new MinuteOption(i));
        }
        tastes.add(new MinuteOption(150));
        tastes.add(new MinuteOption(180));
        return tastes;
    }

    @Override
    public String toString() {
        return label(value);
    }
}
