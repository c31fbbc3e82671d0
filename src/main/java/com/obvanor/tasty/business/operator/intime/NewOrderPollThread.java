package com.obvanor.tasty.business.operator.intime;

import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;

/**
 * Asks the server every 60 seconds whether new orders exist, but only while the list is empty.
 */
class NewOrderPollThread extends Thread {
    final NewOrderListPresenter presenter;

    NewOrderPollThread(NewOrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            while(!presenter.stopped){
                // The flag is checked once a minute, so the loop does not spin while it is false.
                if (presenter.hasNewOrder) {
                    new ApiTask(presenter.self).execute(RequestFactory.hasNewOrder().setTag("queryHasNewOrder"));
                }
                sleep(60000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
