/*
 * Adds the panel's bottomGap below the last adapter item of the detail list, matching the gap
 * updateDetailHeight counts in the list height; other items get no offset.
 */
package com.obvanor.tasty.business.customer.basket2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LastItemGapDecoration extends RecyclerView.ItemDecoration {
    final BasketPanel overlay;

    public LastItemGapDecoration(BasketPanel overlay) {
        this.overlay = overlay;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
            outRect.bottom = overlay.bottomGap;
    }
}
