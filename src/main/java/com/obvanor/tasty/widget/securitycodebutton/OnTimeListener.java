/*
 * Countdown callbacks: one per tick with elapsed milliseconds, and one on finish.
 */
package com.obvanor.tasty.widget.securitycodebutton;

public interface OnTimeListener {
    void onFinish(SecurityCodeButton button);
    void onTick(SecurityCodeButton button, long timer);
}
