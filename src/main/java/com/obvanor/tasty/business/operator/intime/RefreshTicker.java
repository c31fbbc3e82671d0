/*
 * Background thread that sleeps about a second and then sends message 1 to the owner's
 * tickHandler, repeating until owner.stopped is true.
 */
package com.obvanor.tasty.business.operator.intime;

class RefreshTicker extends Thread {
    final ConfirmOrderPresenter owner;

    RefreshTicker(ConfirmOrderPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!owner.stopped) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the message is still sent and the loop goes on.
                e.printStackTrace();
            }
            owner.tickHandler.sendEmptyMessage(1);
        }
    }
}
