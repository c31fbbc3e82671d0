/*
 * Posts a tick to the presenter's handler once per second until stopped is set; the first tick
 * waits one second, and one more tick can follow if stopped changes during a sleep.
 */
package com.obvanor.tasty.business.operator.intime;

class PendingOrderTickThread extends Thread {
    final PendingOrderListPresenter presenter;

    PendingOrderTickThread(PendingOrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        while (true) {
            if (presenter.stopped) {
                return;
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            presenter.handler.sendEmptyMessage(1);
        }
    }
}
