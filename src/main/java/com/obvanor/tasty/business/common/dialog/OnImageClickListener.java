/*
 * Callback for a tap on the picture of an ImageDialog, which passes itself so its tag can be read.
 */
package com.obvanor.tasty.business.common.dialog;

public interface OnImageClickListener {
    public void onImageClick(ImageDialog imageDialog);
}
