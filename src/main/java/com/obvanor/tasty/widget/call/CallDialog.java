/*
 * Single-number variant: setPhone hands the string to setPhones, so a value with commas or line
 * breaks still lists several numbers.
 */
package com.obvanor.tasty.widget.call;

import android.content.Context;

import com.obvanor.tasty.widget.callchoice.CallChoiceDialog;

/**
 * Shows a phone number under a title and dials it when tapped.
 */
public class CallDialog extends CallChoiceDialog {

    public CallDialog(Context context) {
        super(context);
    }

    public void setPhone(CharSequence title, String phone) {
        setPhones(title, phone);
    }
}
