/*
 * Shows one row per CouponItemDesc and reports the item of a tapped row to an
 * EffectiveCouponListener. setItems swaps the list and refreshes every row. Each holder stores its
 * item as the row tag, and onClick reads that tag back, because the adapter is the click listener
 * of every row.
 */
package com.obvanor.tasty.business.customer.coupon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.coupon.viewholder.EffectiveCouponViewHolder;
import com.obvanor.tasty.entity.user.coupon.CouponItemDesc;

import java.util.List;

public class EffectiveCouponAdapter extends RecyclerView.Adapter<EffectiveCouponViewHolder> implements View.OnClickListener {

    private EffectiveCouponListener listener;

    private List<CouponItemDesc> items;

    public EffectiveCouponAdapter(EffectiveCouponListener listener) {
        this.listener = listener;
    }

    public EffectiveCouponViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EffectiveCouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_effective, parent, false), this);
    }

    @Override
    public EffectiveCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(EffectiveCouponViewHolder holder, int position) {
        // Reached only when items is non-null, since getItemCount returns 0 for a null list and
        // then no row is bound.
        holder.bind(items.get(position));
    }

    @Override
    public void onBindViewHolder(EffectiveCouponViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setItems(List<CouponItemDesc> items) {
        // Held by reference; null is allowed and shows an empty list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only the CouponItemDesc tag that EffectiveCouponViewHolder.bind sets is accepted. A tap
        // on a view without such a tag is dropped.
        if (listener != null && tag != null && tag instanceof CouponItemDesc) {
            CouponItemDesc couponItemDesc = (CouponItemDesc) tag;
            listener.onItemClick(couponItemDesc);
        }
    }
}
