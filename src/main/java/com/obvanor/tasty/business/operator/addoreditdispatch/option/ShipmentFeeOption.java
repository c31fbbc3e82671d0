/*
 * Shipment fee choices in hundredths of the displayed unit. values() builds an ascending list of
 * fees with 0 first and the negative markers -1 and -2 last. label() maps those three to fixed
 * strings and formats every other fee as whole units through spending_money.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch.option;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 配送费
 */
public class ShipmentFeeOption extends Option {

    public ShipmentFeeOption(int value) {
        super(value);
    }

    public static int defaultValue() {
        return 0;
    }

    public static String label(int fee) {
        String result;
        // 0, -1 and -2 each get their own fixed string. Any other fee is integer-divided by 100
        // before formatting, so 550 would show as 5.
        switch (fee) {
            case 0:
                result = TastyApplication.getContext().getString(R.string.shipment_fee_3);
                break;
            case -1:
                result = TastyApplication.getContext().getString(R.string.shipment_fee_2);
                break;
            case -2:
                result = TastyApplication.getContext().getString(R.string.shipment_fee_1);
                break;
            default:
                result = String.format(
                        Locale.getDefault(),
                        TastyApplication.getContext().getString(R.string.spending_money),
                        String.format(Locale.getDefault(), "%1$d", (fee / 100))
                );
                break;
        }
        return result;
    }

    public static ArrayList<ShipmentFeeOption> values() {
        final ArrayList<ShipmentFeeOption> tastes = new ArrayList<ShipmentFeeOption>();
        tastes.add(new ShipmentFeeOption(0));
        int i = 500;
        // The fee rises from 500 in steps of 500 up to 10000, then in steps of 1000 up to 20000,
        // then in steps of 5000 (25000, 30000). At 30000 the step of 10000 reaches 40000 and ends
        // the loop. That makes 32 fees, and 35 entries with 0, -1 and -2.
        while (i <= 30000) {
            tastes.add(new ShipmentFeeOption(i));
            if (i < 10000) {
                i += 500;
            } else if (i < 20000) {
                i += 1000;
            } else if (i < 30000) {
                i += 5000;
            } else {
                i += 10000;
            }
        }
        tastes.add(new ShipmentFeeOption(-1));
        tastes.add(new ShipmentFeeOption(-2));
        return tastes;
    }

    @Override
    public String toString() {
        return label(value);
    }
}
