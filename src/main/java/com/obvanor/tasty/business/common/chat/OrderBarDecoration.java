/*
 * While ChatActivity reports the order bar as shown, adds top space equal to the bar's height
 * above the first message so that message is pushed below the bar.
 */
package com.obvanor.tasty.business.common.chat;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;

public class OrderBarDecoration extends RecyclerView.ItemDecoration {

    private int orderBarHeight;
    private boolean showOrderBar = false;
    final ChatActivity activity;

    public OrderBarDecoration(ChatActivity activity) {
        this.activity = activity;
        orderBarHeight = activity.getResources().getDimensionPixelOffset(R.dimen.height_chat_order_bar);
    }

    public void setShowOrderBar(boolean showOrderBar){
        this.showOrderBar = showOrderBar;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if(pos == 0 && showOrderBar){
            outRect.top = orderBarHeight;
        }
    }
}
