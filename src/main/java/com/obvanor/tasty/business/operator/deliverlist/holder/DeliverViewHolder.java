/*
 * Holds the views of either a deliverer row or the load-more row, chosen by view type 0 or 1 in
 * the constructor. A type-0 holder wires its row layout and button to the adapter's click listener
 * and is filled by bind. A type-1 holder has only its StateFrameLayout set up and is driven by
 * showLoadMore, so each method works only on the holder type whose fields it uses.
 */
package com.obvanor.tasty.business.operator.deliverlist.holder;

import am.widget.stateframelayout.StateFrameLayout;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.deliver.DeliverDto;

public class DeliverViewHolder extends RecyclerView.ViewHolder{

    private RelativeLayout itemLayout;
    private TextView nameView;
    private TextView phoneView;

    private ImageButton callButton;
    private StateFrameLayout loadMoreFrame;

    /**
     * A view type other than 0 or 1 leaves every view field null.
     */
    public DeliverViewHolder(View itemView, int viewType, View.OnClickListener itemListener){
        super(itemView);
        switch (viewType){
            case 0:
                nameView = (TextView) itemView.findViewById(R.id.deliverlist_tv_name);
                phoneView = (TextView) itemView.findViewById(R.id.deliverlist_tv_phone);
                callButton = (ImageButton) itemView.findViewById(R.id.deliverlist_ibn);
                callButton.setOnClickListener(itemListener);
                itemLayout=(RelativeLayout)itemView.findViewById(R.id.deliverlist_rl);
                itemLayout.setOnClickListener(itemListener);
                break;
            case 1:
                loadMoreFrame = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
                loadMoreFrame.a(new MaterialLoadingProgressDrawable(loadMoreFrame),
                        ContextCompat.getDrawable(loadMoreFrame.getContext(), R.drawable.ic_loading_error),
                        null);
                break;
        }
    }

    /**
     * Only valid on type-1 holders, whose loadMoreFrame is the only field set.
     */
    public void showLoadMore() {
        loadMoreFrame.c();
        loadMoreFrame.a();
    }

    /**
     * The position tags let the adapter's onClick find the item, and the checked or normal
     * drawable on the button shows whether this row is selected.
     */
    public void bind(DeliverDto deliverDto, String deliverTag, boolean selected, int position) {
        itemLayout.setTag(position);
        callButton.setTag(position);
        nameView.setText(deliverDto.nickname);
        phoneView.setText(deliverDto.mobile);

        if (selected) {
            callButton.setBackgroundResource(R.drawable.ic_cancel_cause_cheked);
        } else {
            callButton.setBackgroundResource(R.drawable.ic_cancel_cause_normal);
        }
    }

}
