/*
 * Receives the address the user picked, or the one just added through AddressDialogFragment.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import com.obvanor.tasty.entity.user.AddressDto;

/**
 * 地址条目选择事件监听器
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(AddressDto addressDto);
}
