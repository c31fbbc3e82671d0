/*
 * Sends one message per second to the presenter's handler, which counts remaining times down; the
 * first message goes out at once, and an interrupt only shortens one sleep.
 */
package com.obvanor.tasty.business.operator.intime;

/**订单超时线程*/
class NewOrderTickThread extends Thread {
    final NewOrderListPresenter presenter;

    NewOrderTickThread(NewOrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        while (!presenter.stopped) {
            presenter.handler.sendEmptyMessage(1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
