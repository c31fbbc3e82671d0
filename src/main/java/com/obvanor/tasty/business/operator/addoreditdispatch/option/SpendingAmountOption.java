/*
 * Spending-amount choices in hundredths of the displayed unit. values() lists 0 to 300000 with
 * steps that widen as the amount grows, and label() integer-divides by 100 to show whole units
 * through spending_money.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch.option;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

import java.util.ArrayList;
import java.util.Locale;

public class SpendingAmountOption extends Option {

    public SpendingAmountOption(int value) {
        super(value);
    }

    public static int defaultValue() {
        return 0;
    }

    public static String label(int amount) {
        return String.format(
                Locale.getDefault(),
                TastyApplication.getContext().getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$d", (amount / 100))
        );
    }

    public static ArrayList<SpendingAmountOption> values() {
        final ArrayList<SpendingAmountOption> tastes = new ArrayList<SpendingAmountOption>();
        int i = 0;
        // The list runs 0 to 10000 by 1000, then 12000 to 20000 by 2000, then 25000 and 30000,
        // then 40000 to 60000 by 10000, then 80000 and 100000, then 150000, 250000 and 300000. At
        // 300000 the final step of 50000 reaches 350000 and ends the loop, giving 26 entries.
        while (i <= 30000 * 10) {
            tastes.add(new SpendingAmountOption(i));
            if (i < 10000) {
                i += 1000;
            } else if (i < 20000) {
                i += 2000;
            } else if (i < 30000) {
                i += 5000;
            } else if (i < 60000) {
                i += 10000;
            } else if (i < 100000) {
                i += 20000;
            } else if (i < 150000) {
                i += 50000;
            } else if (i < 250000) {
                i += 100000;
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
