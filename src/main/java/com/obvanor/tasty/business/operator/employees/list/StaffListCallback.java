/*
 * Receives the staff list's events: a tapped staff entry, and a bound footer frame that is ready
 * to trigger loading the next page.
 */
package com.obvanor.tasty.business.operator.employees.list;

import am.widget.stateframelayout.StateFrameLayout;

import com.obvanor.tasty.entity.store.employees.StaffDto;

public interface StaffListCallback {
    void onStaffClick(StaffDto order);

    void onLoadMoreReady(StateFrameLayout loadMoreFrame);
}
