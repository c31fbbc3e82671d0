/*
 * Fills one dispatch-area row: the constructor looks up the six child views once, and bind writes
 * the area name, a solid-color icon and four texts that the DispatchDto formats with the row's
 * Context.
 */
package com.obvanor.tasty.business.customer.dispatcharea.holder;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.dispatchsetting.fragment.LocalDispatchFragment;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;

/**
 * Desction: 配送区域列表 ViewHolder
 */
public class DispatchAreaViewHolder extends RecyclerView.ViewHolder {
    private TextView areaText; // 配送区名称
    private ImageView areaIcon; // 配送区Icon
    private TextView timeText; // 配送时间
    private TextView limitedText; // 起送金额
    private TextView shipmentText; // 配送费
    private TextView freeText; // 免配送费

    public DispatchAreaViewHolder(View itemView) {
        super(itemView);
        areaText = (TextView) itemView.findViewById(R.id.ida_tv_area);
        areaIcon = (ImageView) itemView.findViewById(R.id.ida_iv_area);
        timeText = (TextView) itemView.findViewById(R.id.ida_tv_time);
        limitedText = (TextView) itemView.findViewById(R.id.ida_tv_limited);
        shipmentText = (TextView) itemView.findViewById(R.id.ida_tv_shipment);
        freeText = (TextView) itemView.findViewById(R.id.ida_tv_free);
    }

    public void bind(DispatchDto dispatchDto, int position) {
        // The whole DispatchDto is stored as the row's tag, so code holding the item view can get
        // the bound area back.
        itemView.setTag(dispatchDto);

        areaText.setText(dispatchDto.name);
        // The icon color comes from the row position through LocalDispatchFragment.getFillColor,
        // not from the area itself.
        areaIcon.setImageDrawable(new ColorDrawable(LocalDispatchFragment.getFillColor(position)));
        timeText.setText(dispatchDto.getMinute(timeText.getContext()));
        limitedText.setText(dispatchDto.getMinimumMoney(timeText.getContext()));
        shipmentText.setText(dispatchDto.getShipment(shipmentText.getContext()));
        freeText.setText(dispatchDto.getFullFree(freeText.getContext()));
    }
}
