/*
 * Full-screen dropdown with three order-type buttons that all report to the one listener the
 * caller passes, so the caller tells them apart by view id. The window is built in the constructor
 * and then shown, checked and dismissed through thin wrappers. A tap on the outside view closes it
 * through DismissListener, which reads the package-visible popupWindow field.
 */
package com.obvanor.tasty.business.operator.ordertype;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.obvanor.tasty.R;

public class OrderTypePopup {
    PopupWindow popupWindow;

    public OrderTypePopup(Context context, View.OnClickListener onClickListener) {
        View contentView = View.inflate(context, R.layout.ppw_order_type, null);

        View rbtnInTime = contentView.findViewById(R.id.pot_rbtn_order_in_time);
        rbtnInTime.setOnClickListener(onClickListener);

        View rbtnRefunding = contentView.findViewById(R.id.pot_rbtn_order_refunding);
        rbtnRefunding.setOnClickListener(onClickListener);

        View rbtnComplete = contentView.findViewById(R.id.pot_rbtn_order_complete);
        rbtnComplete.setOnClickListener(onClickListener);

        // -1 for width and height is MATCH_PARENT, so the window covers the screen; true makes it
        // focusable.
        popupWindow = new PopupWindow(contentView, -1, -1, true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.ScaleDialogAnimation);

        // A transparent background, so the window itself draws no fill over its content layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView.findViewById(R.id.outside).setOnClickListener(new DismissListener(this));

    }

    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
