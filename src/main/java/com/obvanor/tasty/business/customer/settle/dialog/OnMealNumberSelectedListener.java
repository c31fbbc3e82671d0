/*
 * Receives the chosen diner count, already converted from a 0-based index to a 1-based count.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

/**
 * 就餐人数选择事件监听器
 */
public interface OnMealNumberSelectedListener {
    void onMealSelected(int number);
}
