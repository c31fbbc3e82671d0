/*
 * Callback that receives the trimmed, non-empty text a TextInputDialog reports on confirm.
 */
package com.obvanor.tasty.business.common.dialog;

public interface OnTextConfirmListener {
    public void onConfirm(String value);
}
