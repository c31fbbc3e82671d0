/*
 * Callback interface through which OptionsPicker reports the index of all three levels after each
 * user scroll.
 */
package com.obvanor.tasty.widget.wheelpicker;

/**
 * Called with the selected index of each level after the user scrolls an OptionsPicker wheel.
 */
public interface OnCurrentItemSelectedListener {
    void onCurrentItemChanged(int option1, int option2, int option3);
}
