/*
 * Receives the chosen delivery-day wheel position, where 0 is the current day.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

public interface OnDeliverDaySetListener {
    void onDeliverDaySet(int theLeftVal);
}
