/*
 * Adds spacing around each coupon card in the selection list. The first card also gets space above
 * it, and every card gets space below and on both sides. Top and bottom use the value loaded from
 * padding_coupon_h, and left and right use the one from padding_coupon_v.
 */
package com.obvanor.tasty.business.customer.couponselect;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;

public class CouponItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalPadding = 0;
    private int horizontalPadding = 0;
    final CouponSelectActivity activity;

    /**
     * Resolves both dimensions once, as whole pixels, so that getItemOffsets only copies stored
     * ints.
     */
    public CouponItemDecoration(CouponSelectActivity activity){
        this.activity = activity;
        this.horizontalPadding = activity.getResources().getDimensionPixelOffset(R.dimen.padding_coupon_h);
        this.verticalPadding = activity.getResources().getDimensionPixelOffset(R.dimen.padding_coupon_v);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 gets a top offset. Every later card is separated from the one above it
        // by that card's bottom offset, so the gap between cards equals a single bottom value
        // rather than two.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top = horizontalPadding;
            outRect.bottom = horizontalPadding;
            outRect.left = verticalPadding;
            outRect.right = verticalPadding;
        }else{
            outRect.bottom = horizontalPadding;
            outRect.left = verticalPadding;
            outRect.right = verticalPadding;
        }
    }
}
