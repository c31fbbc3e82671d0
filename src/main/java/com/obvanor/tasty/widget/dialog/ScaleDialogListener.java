/*
 * Callbacks ScaleDialog calls on clicks: onError for cancel, onConfirm for confirm.
 */
package com.obvanor.tasty.widget.dialog;

/**
 * ScaleDialog监听器
 */
public interface ScaleDialogListener {
    
    public void onError(ScaleDialog dialog);
    
    public void onConfirm(ScaleDialog dialog);
}
