/*
 * Callback that ShareDialog calls after starting a WeChat share.
 */
package com.obvanor.tasty.business.customer.dish;

public interface ShareDialogListener {
    /**
     * 已发起分享
     */
    void onShared();
}
