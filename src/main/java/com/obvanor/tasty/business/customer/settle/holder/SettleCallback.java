/*
 * Receives the header row clicks and remark text changes that SettleHolder forwards.
 */
package com.obvanor.tasty.business.customer.settle.holder;

public interface SettleCallback {
    void onAddressClick();
    void onBookTimeClick();
    void onCouponClick();
    void onNumberClick();
    void onTypeClick();
    void onRemarkChanged(String remark);
}
