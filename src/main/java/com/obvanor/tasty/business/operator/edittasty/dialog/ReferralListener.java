/*
 * isCurrent is true on confirm and false while the user is only scrolling.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

public interface ReferralListener {
    void onReferralSelected(boolean isCurrent, int position);
}
