/*
 * Callback the address picker fires when the user taps the add-address control.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

/**
 * 添加地址监听器
 */
public interface AddAddressListener {
    void onAddAddress();
}
