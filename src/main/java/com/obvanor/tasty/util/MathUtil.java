/*
 * Routes double arithmetic through BigDecimal.valueOf, which takes each double's shortest decimal
 * text, so results match decimal arithmetic before the final conversion back to double.
 */
package com.obvanor.tasty.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for money (no binary rounding error, e.g. 0.29 * 100 is 29.0).
 */
public class MathUtil {

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double divide(double a, double b) {
        // The quotient is kept to ten decimals, rounded half up. A zero divisor makes BigDecimal
        // throw ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A rate (e.g. 0.85 for 85 %) applied to a fee in fen.
     */
    public static double multiplyByFee(double rate, int fee) {
        return multiply(rate, fee);
    }
}
