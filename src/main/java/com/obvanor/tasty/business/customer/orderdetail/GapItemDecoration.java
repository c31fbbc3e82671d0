/*
 * Adds a bottom gap, read once from the gap_settle_bottom dimension, below only the last item of
 * the order detail list.
 */
package com.obvanor.tasty.business.customer.orderdetail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;

public class GapItemDecoration extends RecyclerView.ItemDecoration {
    final OrderDetailActivity activity;
    private int bottomGap = 0;

    public GapItemDecoration(OrderDetailActivity activity) {
        super();
        this.activity = activity;
        this.bottomGap = activity.getResources().getDimensionPixelOffset(R.dimen.gap_settle_bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count minus one: with five items only
        // position 4 gets the gap, and other items keep the offsets passed in.
        if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1){ // 最后一条
            outRect.bottom = bottomGap;
        }
    }
}
