/*
 * Binds ObvanorPayCouponDto entries into coupon cards that show a selection mark, with no footer
 * row. The listener goes straight into each holder, and the holder handles its own taps. So the
 * adapter only holds the list and the selected id.
 */
package com.obvanor.tasty.business.customer.coupon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.coupon.viewholder.ObvanorPayCouponListener;
import com.obvanor.tasty.business.customer.coupon.viewholder.ObvanorPayCouponViewHolder;
import com.obvanor.tasty.entity.mazingpay.ObvanorPayCouponDto;

import java.util.List;

public class ObvanorPayCouponAdapter extends RecyclerView.Adapter<ObvanorPayCouponViewHolder> {

    private ObvanorPayCouponListener listener;
    List<ObvanorPayCouponDto> coupons;
    /**
     * Compared with each coupon's couponId during bind to decide whether to show the mark.
     */
    public long selectedCouponId;

    public ObvanorPayCouponAdapter(ObvanorPayCouponListener listener) {
        this.listener = listener;
    }

    public ObvanorPayCouponViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ObvanorPayCouponViewHolder(parent, listener);
    }

    @Override
    public ObvanorPayCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(ObvanorPayCouponViewHolder holder, int position) {
        holder.bind(coupons.get(position), selectedCouponId);
    }

    @Override
    public void onBindViewHolder(ObvanorPayCouponViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Stores the list and the selection without notifying the RecyclerView. Rows show the new
     * values only once they are next bound.
     */
    public void setData(List<ObvanorPayCouponDto> coupons, long selectedCouponId) {
        this.coupons = coupons;
        this.selectedCouponId = selectedCouponId;
    }

    @Override
    public int getItemCount() {
        return coupons != null ? coupons.size() : 0;
    }
}
