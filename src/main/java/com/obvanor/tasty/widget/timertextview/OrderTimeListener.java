/*
 * Receives warning and status-change events from a TimeTextView order timer.
 */
package com.obvanor.tasty.widget.timertextview;

public interface OrderTimeListener {
    public void onWarning();

    public void onStatusChanged(boolean cancelable, boolean backOrder);
}
