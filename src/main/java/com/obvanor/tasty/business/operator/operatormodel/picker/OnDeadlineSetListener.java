/*
 * Receives a chosen deadline as a number plus its display label.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

public interface OnDeadlineSetListener {
    public void onDeadlineSet(int minutes, String label);
}
