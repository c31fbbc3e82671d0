/*
 * Each message lowers remainTime by 1 for every order in the presenter's orders list that has no
 * storeConfirmTime, without reading the message. RefreshTicker posts these about once a second,
 * and nothing here redraws the list.
 */
package com.obvanor.tasty.business.operator.intime;

import android.os.Handler;
import android.os.Message;

import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;

class ConfirmTickHandler extends Handler {
    final ConfirmOrderPresenter presenter;

    ConfirmTickHandler(ConfirmOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (presenter.orders != null) {
            int orderSize = presenter.orders.size();
            if (orderSize > 0) {
                for (int i = 0; i < orderSize; i++) {
                    ConfirmOrderDto order = presenter.orders.get(i);
                    if (order.storeConfirmTime == null) {
                        order.remainTime -= 1;
                    }
                }
            }
        }
    }
}
