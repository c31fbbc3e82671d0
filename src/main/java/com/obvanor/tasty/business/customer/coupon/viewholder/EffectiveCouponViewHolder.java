/*
 * Shows one CouponItemDesc's desc text in a row and stores the item as the row tag. The click
 * listener given to the constructor reads that tag when the row is tapped.
 */
package com.obvanor.tasty.business.customer.coupon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.user.coupon.CouponItemDesc;

public class EffectiveCouponViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;

    public EffectiveCouponViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.coupon_effective_name);

        itemView.setOnClickListener(clickListener);
    }

    public void bind(CouponItemDesc couponItem) {
        itemView.setTag(couponItem);
        nameView.setText(couponItem.desc);
    }
}
