/*
 * Callbacks through which the address list reports add, tap and long-press actions on addresses.
 */
package com.obvanor.tasty.business.customer.addressmanager.adapter;

import com.obvanor.tasty.entity.user.AddressDto;

public interface AddressActionListener {

    void onAddNewAddress();

    void onAddressClick(AddressDto addressDto);

    void onAddressLongClick(AddressDto addressDto);

}
