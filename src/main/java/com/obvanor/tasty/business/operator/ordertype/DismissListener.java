/*
 * Click listener that dismisses the popup window of the OrderTypePopup it holds.
 */
package com.obvanor.tasty.business.operator.ordertype;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final OrderTypePopup popup;

    DismissListener(OrderTypePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.popupWindow.dismiss();
    }
}
