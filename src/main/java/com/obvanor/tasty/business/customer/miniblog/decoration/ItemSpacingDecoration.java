/*
 * Gives list items their spacing: the first adapter item gets only a bottom gap, every other item
 * gets left, right and bottom margins, and the last item gets extra bottom space equal to the
 * basket bar height while that bar is showing.
 */
package com.obvanor.tasty.business.customer.miniblog.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.basket.BasketController;

/**
 * Description: 控制周围间隔
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int cardMargin;
    private final int footerHeight;
    private BasketController footer;

    public ItemSpacingDecoration(Context context, BasketController basketController) {
        this.footer = basketController;
        // Both sizes are read once, as whole pixels.
        this.cardMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_miniblog_card);
        this.footerHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_basket);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int displacement = parent.getChildAdapterPosition(view);
        // Position 0 gets no side offsets, only the bottom gap.
        if (displacement == 0) {
            outRect.bottom = cardMargin;
        }
        else {
            outRect.left = cardMargin;
            outRect.right = cardMargin;
            outRect.bottom = cardMargin;
            if (parent.getAdapter() != null) {
                // E.g. with 5 items, position 4 gets cardMargin plus footerHeight at the bottom,
                // but only if the basket reports showing at the moment the offsets are computed.
                int position = parent.getChildAdapterPosition(view);
                // Leave room under the last item while the basket bar is shown
                if (parent.getAdapter().getItemCount() == (position + 1) && footer != null && footer.isShowing()) {
                    outRect.bottom += footerHeight;
                }
            }
        }
    }


}
