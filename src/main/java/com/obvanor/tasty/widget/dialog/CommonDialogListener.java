/*
 * Callbacks CommonDialog calls for cancel and confirm clicks, before any closing.
 */
package com.obvanor.tasty.widget.dialog;

/**
 * 对话框监听
 */
public interface CommonDialogListener {
    public void onCancel(CommonDialog dialog);
    public void onConfirm(CommonDialog dialog);
}
