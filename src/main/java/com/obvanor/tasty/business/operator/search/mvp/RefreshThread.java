/*
 * Runs off the UI thread so the one-second sleep blocks nothing. The countdown itself happens in
 * the handler, on the looper of the thread that created the presenter.
 */
package com.obvanor.tasty.business.operator.search.mvp;

// 每秒向 handler 发送一次刷新消息，直到 presenter 销毁
class RefreshThread extends Thread {

    final OrderPresenter presenter;

    RefreshThread(OrderPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        while (!presenter.destroyed) {
            presenter.handler.sendEmptyMessage(1);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
