/*
 * Single callback reporting a boolean on or off state.
 */
package com.obvanor.tasty.widget.togglebutton;

public interface OnToggleListener {
    void onToggle(boolean isOn);
}
