/*
 * Receives the outcome of a settle check: either the purchases to settle, or none.
 */
package com.obvanor.tasty.business.customer.miniblog.dishcard;

import com.obvanor.tasty.entity.store.settle.PurchaseDetailDto;

import java.util.ArrayList;

public interface SettleListener {
    void onSettle(ArrayList<PurchaseDetailDto> selectedPurchases);
    void onNoSettle();
}
