/*
 * Callback fired when a basket badge flight ends or is stopped.
 */
package com.obvanor.tasty.business.customer.miniblog.animation;

public interface OnAnimatorFinishListener {
    public abstract void onAnimatorFinish();
}
