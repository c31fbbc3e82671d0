/*
 * getItemOffsets reserves room after each item that hasDivider accepts, and onDraw paints the
 * divider into that same room, so both rely on the one test. The orientation given only picks
 * vertical or horizontal geometry and should match the LayoutManager. Visibility and the last-item
 * rule are mutable and read on every layout and draw.
 */
package com.obvanor.tasty.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable divider after each item of a linear list: below it in a VERTICAL list (its
 * intrinsic height), right of it in a HORIZONTAL one (its intrinsic width). The last item gets
 * none unless setDrawLastDivider(true).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private boolean visible = true;
    private boolean drawLast;

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1)
     */
    public DividerItemDecoration(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    /**
     * Hidden dividers take no space; call RecyclerView.invalidateItemDecorations() after a change.
     */
    public void setDividerVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDrawLastDivider(boolean drawLast) {
        this.drawLast = drawLast;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION views, such as ones being removed, get no room. With 5 items, positions 0 to
        // 3 get a divider, and 4 gets one only when drawLast is true.
        return visible && divider != null && position != RecyclerView.NO_POSITION
                && (drawLast || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            // Zero offsets are set explicitly so an item without a divider takes no extra room.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked; items that scroll in are drawn on a later pass.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the item's margin, in the offset room, and follows
                // translationY so it moves with animating items.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // It spans the parent's width inside its horizontal padding.
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            // onDraw runs before the children are drawn, so an item overlapping the divider covers
            // it.
            divider.draw(c);
        }
    }
}
