/*
 * Receives four wheel positions: start hour, start minute, end hour, end minute.
 */
package com.obvanor.tasty.business.operator.operatormodel.picker;

public interface OnTimeRangeSetListener {
    public void onTimeRangeSet(int startTimeHour, int startTimeMinter, int endTimeHour, int endTimeMinter);
}
