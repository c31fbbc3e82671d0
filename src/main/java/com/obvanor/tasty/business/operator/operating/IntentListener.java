/*
 * Callback for a forwarded Intent, and a result Intent with its code.
 */
package com.obvanor.tasty.business.operator.operating;

import android.content.Intent;

public interface IntentListener {

    void onIntent(Intent intent);
    void onResult(Intent data, int code);
}
