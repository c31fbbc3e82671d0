/*
 * Receives the withdrawal list's page requests, record taps and phone-link taps.
 */
package com.obvanor.tasty.business.operator.storerevenue.adapter;

import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDto;

public interface StoreWithdrawsListener {
    void loadMore();
    void onItemClick(StoreWithdrawsDto dto);
    void onCallPhone(String phone);
}
