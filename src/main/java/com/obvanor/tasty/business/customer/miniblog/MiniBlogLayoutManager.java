/*
 * Linear layout manager that, after an item animation ends on the row at adapter position 0, asks
 * the activity's groupBar to update its state bar from that row's view.
 */
package com.obvanor.tasty.business.customer.miniblog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

class MiniBlogLayoutManager extends LinearLayoutManager {
    final MiniBlogActivity activity;

    public MiniBlogLayoutManager(MiniBlogActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void endAnimation(View view) {
        super.endAnimation(view);
        if(activity.recyclerView.getChildAdapterPosition(view) == 0) {
            activity.groupBar.updateStateBarVisibility(view);
        }
    }
}
