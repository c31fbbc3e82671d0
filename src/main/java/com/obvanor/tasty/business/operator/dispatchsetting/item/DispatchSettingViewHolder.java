/*
 * Row holder for a dispatch-setting list: it looks up the five text views once at construction
 * and, on each bind, fills them from a DispatchDto, using the views' context for the formatted
 * values.
 */
package com.obvanor.tasty.business.operator.dispatchsetting.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;

public class DispatchSettingViewHolder extends RecyclerView.ViewHolder {

    private TextView areaView;
    private TextView timeView;
    private TextView limitedView;
    private TextView shipmentView;
    private TextView freeView;

    /**
     * The same click and long-click listeners are attached to every row view, so anything that
     * differs per row has to come from the view's tag, which bind sets.
     */
    public DispatchSettingViewHolder(View itemView, View.OnClickListener itemListener,
                                     View.OnLongClickListener itemLongListener) {
        super(itemView);
        areaView = (TextView) itemView.findViewById(R.id.idl_tv_area);
        timeView = (TextView) itemView.findViewById(R.id.idl_tv_time);
        limitedView = (TextView) itemView.findViewById(R.id.idl_tv_limited);
        shipmentView = (TextView) itemView.findViewById(R.id.idl_tv_shipment);
        freeView = (TextView) itemView.findViewById(R.id.idl_tv_free);
        itemView.setOnClickListener(itemListener);
        itemView.setOnLongClickListener(itemLongListener);
    }

    public void bind(DispatchDto item) {
        // Tagging the row view with the item lets a listener that receives this view read the
        // bound DTO back with getTag.
        itemView.setTag(item);
        areaView.setText(item.name);
        timeView.setText(item.getMinute(timeView.getContext()));
        limitedView.setText(item.getMinimumMoney(timeView.getContext()));
        shipmentView.setText(item.getShipment(shipmentView.getContext()));
        freeView.setText(item.getFullFree(freeView.getContext()));
    }
}
