/*
 * Binds coupons to CouponViewHolder rows and keeps track of which coupon id is selected and the
 * row that shows it. Each holder forwards taps to onItemClick. That method toggles or moves the
 * selection, refreshes the previously checked row, and passes the result to CouponSelectCallback.
 */
package com.obvanor.tasty.business.customer.couponselect.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvanor.tasty.business.customer.couponselect.b.CouponItemClickListener;
import com.obvanor.tasty.business.customer.couponselect.b.CouponViewHolder;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.List;

public class CouponSelectAdapter extends RecyclerView.Adapter<CouponViewHolder> implements CouponItemClickListener {

    private List<CouponDto> coupons;
    private CouponSelectCallback listener;
    private long selectedId;
    /**
     * -1 means no row matching selectedId has been bound or clicked yet, so there is no old row to
     * refresh.
     */
    private int selectedPosition = -1;
    public CouponSelectAdapter(List<CouponDto> coupons,long couponId,CouponSelectCallback activity){
        this.coupons = coupons;
        this.selectedId = couponId;
        this.listener = activity;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent ,int viewType) {
        return new CouponViewHolder(parent, this);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder ,int position) {

        // bind returns true when the row's coupon id equals selectedId. Recording that row lets a
        // later click elsewhere rebind it and clear its check.
        if(holder.bind(coupons.get(holder.getAdapterPosition()) , selectedId ,holder.getAdapterPosition())){
            selectedPosition = holder.getAdapterPosition();
        }
    }

    @Override
    public void onItemClick(CouponDto coupon ,ImageView checkView ,int position) {
        boolean isSelected = false;
        // There are three cases. With nothing selected, the tapped coupon is selected. Tapping the
        // selected coupon again clears it to 0. Tapping a different coupon moves the selection and
        // rebinds the old row. Example: id 7 is checked at row 2 and coupon 9 at row 4 is tapped.
        // selectedId becomes 9, the check at row 4 shows, and notifyItemChanged(2) rebinds row 2,
        // which now hides its check because 7 no longer matches.
        if(selectedId == 0){
            selectedId = coupon.couponId;
            checkView.setVisibility(View.VISIBLE);
        } else {
            if(selectedId == coupon.couponId){
                selectedId = 0;
                checkView.setVisibility(View.GONE);
            } else {
                selectedId = coupon.couponId;
                checkView.setVisibility(View.VISIBLE);
            }
            if(selectedPosition != -1 && selectedPosition != position){
                notifyItemChanged(selectedPosition);
            }
        }
        // The tapped row is remembered even after a deselect, so the next tap elsewhere refreshes
        // it harmlessly.
        selectedPosition = position;
        if(listener != null) {
            // Whether the coupon is selected is read back from the check view's visibility, which
            // was just set above.
            isSelected = checkView.getVisibility() == View.VISIBLE;
            listener.onCouponSelected(selectedId,isSelected);
        }
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }
}
