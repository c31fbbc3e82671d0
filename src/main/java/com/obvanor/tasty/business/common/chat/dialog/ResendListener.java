/*
 * Receives a ResendDialog's confirm or cancel with its stored target and view.
 */
package com.obvanor.tasty.business.common.chat.dialog;

import android.view.View;

public interface ResendListener {
    void onResend(Object target,View view);
    void onResendCancel(Object target,View view);
}
