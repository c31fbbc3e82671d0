/*
 * Receives the zero-based index of the option picked in OptionPickerDialog.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

/**
 * 单选事件监听器
 */
public interface OnOptionSelectedListener {
    void onOptionSelected(int currentItem);
}
