/*
 * Each message lowers remainTime by 1 on every order in the presenter's newOrders list. timeOut
 * latches once true. It is set when the overdue seconds reach the delivery window (deliveryTime
 * minus orderBeginTime, divided by 1000) plus the auto-cancel setting, with 600 passed as the
 * fallback.
 */
package com.obvanor.tasty.business.operator.intime;

import android.os.Handler;
import android.os.Message;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;
import com.obvanor.tasty.util.StringUtils;

class NewOrderTickHandler extends Handler {
    final NewOrderListPresenter presenter;

    NewOrderTickHandler(NewOrderListPresenter owner) {
        presenter = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (presenter.newOrders != null) {
            int orderSize = presenter.newOrders.size();
            if (orderSize > 0) {
                for (int i = 0; i < orderSize; i++) {
                    NewOrderDto order = presenter.newOrders.get(i);
                    order.remainTime -= 1;
                    // A count of 1 jumps straight to -180 in one tick, so 0 is never kept.
                    if(order.remainTime==0){
                        order.remainTime = -180L;
                    }
                    // Example: a difference of 1200000 gives 1200 + 600 = 1800 with the fallback,
                    // so timeOut becomes true once remainTime reaches -1800.
                    if(!order.timeOut){
                        order.timeOut = (-order.remainTime >= ((order.deliveryTime - order.orderBeginTime) / 1000 +
                                StringUtils.parseIntOrDefault(TastyApplication.getAutoCancelPendingTime(), 600)));
                    }
                }
            }
        }
    }
}
