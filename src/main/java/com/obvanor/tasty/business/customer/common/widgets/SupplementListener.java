/*
 * Callbacks from SupplementLayout: any selection change, and a tap beyond the limit.
 */
package com.obvanor.tasty.business.customer.common.widgets;

import com.obvanor.tasty.entity.store.details.SupplementDto;

public interface SupplementListener {

    void onSelectionChanged();

    void onSupplementSelected(SupplementDto supplement);

}
