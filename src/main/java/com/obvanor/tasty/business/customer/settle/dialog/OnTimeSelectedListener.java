/*
 * Receives the zero-based day and time indexes from BookTimeDialog, not the texts.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

/**
 * 时间选择事件监听器
 */
public interface OnTimeSelectedListener {
    void onTimeSelected(int day, int time);
}
