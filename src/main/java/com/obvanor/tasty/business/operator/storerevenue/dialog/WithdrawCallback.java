/*
 * Notified by the withdraw dialog after a withdrawal request succeeds.
 */
package com.obvanor.tasty.business.operator.storerevenue.dialog;

public interface WithdrawCallback {
    void onWithdrawn();
}
