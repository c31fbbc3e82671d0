/*
 * Limits typed input to one decimal point with at most decimalDigits digits after it (2 by
 * default). Deletions and multi-character inputs such as pastes pass through unchanged, and a dot
 * typed into an empty field becomes "0.".
 */
package com.obvanor.tasty.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {
    
    private int decimalDigits = 0;
    
    public DecimalInputFilter() {
        this(2);
    }
    
    public DecimalInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        if (source.length() == 0) { // Delete
            source = null;
        } else if (source.length() == 1) { // Insert
            String destText = dest.toString();
            if (destText.contains(".")) {
                int index = destText.indexOf(".");
                // A second dot is dropped unless the existing dot lies inside the replaced range
                // [dstart, dend).
                if (source.toString().equals(".") && (index < dstart || index >= dend)) {
                    source = "";
                } else if (dstart > index) {
                    // Counts the digits already after the dot. With 2 decimals, dest "3.14" gives
                    // 4 - 1 - 1 = 2, so another digit after the dot is dropped, while typing
                    // before the dot still works.
                    if (dest.length() - index - 1 >= decimalDigits) {
                        source = "";
                    }
                }
            } else {
                if (source.toString().equals(".")) {
                    if (dest.length() == 0) {
                        source = "0" + source;
                    }
                }
            }
        }
        return source;
    }
    
}
