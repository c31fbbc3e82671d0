/*
 * No additions to CallChoiceDialog; numbers come in through setPhones, split at commas or line
 * breaks.
 */
package com.obvanor.tasty.widget.multicall;

import android.content.Context;

import com.obvanor.tasty.widget.callchoice.CallChoiceDialog;

/**
 * Picks one of several comma-separated numbers and dials it.
 */
public class CallDialog2 extends CallChoiceDialog {

    public CallDialog2(Context context) {
        super(context);
    }
}
