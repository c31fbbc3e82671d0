/*
 * Small-amount choices in hundredths of the displayed unit. values() builds an ascending list from
 * 0 to 150000 whose step grows with the amount, and toString() shows each as whole units through
 * spending_money.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch.option;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

import java.util.ArrayList;
import java.util.Locale;

public class SmallAmountOption extends Option {

    public SmallAmountOption(int value) {
        super(value);
    }

    public static int defaultValue() {
        return 0;
    }

    public static String label(int amount) {
        // Integer division drops the remainder, so 1050 is shown as 10.
        return String.format(
                Locale.getDefault(),
                TastyApplication.getContext().getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$d", (amount / 100))
        );
    }

    public static ArrayList<SmallAmountOption> values() {
        final ArrayList<SmallAmountOption> tastes = new ArrayList<SmallAmountOption>();
        int i = 0;
        // The list runs 0 to 10000 by 500, then 11000 to 20000 by 1000, then 22000 to 40000 by
        // 2000, then 50000 and 60000, then 80000 and 100000, then 150000. The next step reaches
        // 200000 and stops the loop, giving 46 entries.
        while (i <= 150000) {
            tastes.add(new SmallAmountOption(i));
            if (i < 10000) {
                i += 500;
            } else if (i < 20000) {
                i += 1000;
            } else if (i < 40000) {
                i += 2000;
            } else if (i < 60000) {
                i += 10000;
            } else if (i < 100000) {
                i += 20000;
            } else {
                i += 50000;
            }
        }
        return tastes;
    }

    @Override
    public String toString() {
        return label(value);
    }
}
