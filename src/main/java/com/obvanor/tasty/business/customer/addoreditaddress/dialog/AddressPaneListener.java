/*
 * Reports the pane's outcome: an address added, an address updated, or nothing changed.
 */
package com.obvanor.tasty.business.customer.addoreditaddress.dialog;

import com.obvanor.tasty.entity.user.AddressDto;

public interface AddressPaneListener {
    public void onAddressAdded(AddressDto dto);
    public void onAddressUpdated(AddressDto dto);
    public void onAddressUnchanged();
}
