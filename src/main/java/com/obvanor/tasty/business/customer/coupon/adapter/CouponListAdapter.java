/*
 * Feeds a RecyclerView with coupon cards and, while hasLoadMore is set, one load-more footer row
 * after them. It sends taps on cards, description lines and the share and send icons to a
 * CouponListener. setData replaces the list and appendData grows it. Both keep coupons,
 * hasLoadMore and selectedCouponId, which getItemCount, getItemViewType and bindHolder read. View
 * type 1 is the footer and 0 a card, and the same value picks the layout here and the view lookups
 * in CouponViewHolder.
 */
package com.obvanor.tasty.business.customer.coupon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.coupon.viewholder.CouponViewHolder;
import com.obvanor.tasty.entity.user.coupon.CouponDescDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponViewHolder> implements View.OnClickListener {

    /**
     * Each card compares its couponId with this value to decide whether to show the selection
     * icon.
     */
    public int selectedCouponId;
    /**
     * Stored by reference, so appendData adds into the caller's own list object. A null list gives
     * zero rows, with no footer either.
     */
    List<CouponDto> coupons;
    boolean hasLoadMore;

    private CouponListener listener;

    public CouponListAdapter(CouponListener listener) {
        this.listener = listener;
    }

    /**
     * viewType comes from getItemViewType. A value of 1 inflates the load-more layout and any
     * other value inflates a card. The holder receives the same value, so it looks up only the
     * views of that layout.
     */
    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore, parent, false), viewType, this);
            default:
                return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_card, parent, false), viewType, this);
        }
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Refreshes every row because both the old selected card and the new one must redraw their
     * icon.
     */
    public void setSelectedCouponId(int couponId) {
        selectedCouponId = couponId;
        notifyDataSetChanged();
    }

    public void bindHolder(CouponViewHolder holder, int position) {
        // Example: 3 coupons plus the footer give 4 rows, and position 3 is the footer. That row
        // is never used as an index into coupons.
        if (hasLoadMore && position == (getItemCount() - 1)) {
            holder.refreshLoadMore();
            if (listener != null)
                listener.onLoadMoreLayout(holder.getLoadMoreView());
        } else {
            holder.bind(coupons.get(position), position, selectedCouponId);
        }
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setData(List<CouponDto> coupons, boolean hasLoadMore, int selectedCouponId) {
        this.coupons = coupons;
        this.hasLoadMore = hasLoadMore;
        this.selectedCouponId = selectedCouponId;
        notifyDataSetChanged();
    }

    public void appendData(List<CouponDto> coupons, boolean hasLoadMore, int selectedCouponId) {
        // A null batch is ignored, so the list, the footer flag and the selection all stay
        // unchanged.
        if (coupons != null) {
            if (this.coupons != null) {
                // Computed before addAll and before hasLoadMore changes, so it is the old last row
                // index. Example: 10 coupons plus the footer give 10. Appending 5 with hasLoadMore
                // still true inserts rows 10 to 14, and the footer moves to 15.
                int beforeCount = getItemCount() - 1;
                this.hasLoadMore = hasLoadMore;
                if (this.coupons.addAll(coupons)) {
                    // Without a footer the old footer row at beforeCount is removed first, so that
                    // every new coupon is reported as inserted.
                    if (!this.hasLoadMore)
                        notifyItemRemoved(beforeCount);
                    notifyItemRangeInserted(beforeCount, coupons.size());
                } else {
                    // Nothing was added, so only the footer can change: a full refresh keeps it,
                    // otherwise the footer row at beforeCount is removed.
                    if (this.hasLoadMore)
                        notifyDataSetChanged();
                    else
                        notifyItemRemoved(beforeCount);
                }
            } else {
                // The selectedCouponId argument takes effect only on this first-batch path.
                // Appending to an existing list keeps the current selection.
                setData(coupons, hasLoadMore, selectedCouponId);
            }
        }
    }

    // One extra row at the end for the load-more footer
    @Override
    public int getItemCount() {
        // Example: a null list gives 0 even when hasLoadMore is true, and 4 coupons with the
        // footer give 5.
        return coupons != null ? coupons.size() + (hasLoadMore ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the footer test in bindHolder. A card holder has no footer view, so
        // calling refreshLoadMore on it would fail.
        if (position == (getItemCount() - 1) && hasLoadMore) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onClick(View view) {
        // The tag depends on which view was tapped. It is a CouponDescDto on a description line, a
        // CouponDto on the share or send icon, and the Integer position on the card, all set by
        // CouponViewHolder.
        Object tag = view.getTag();
        switch (view.getId()) {
            case R.id.coupon_tv_desc1:
            case R.id.coupon_tv_desc2:
            case R.id.coupon_tv_desc3:
            case R.id.coupon_tv_desc4:
                CouponDescDto couponDesc = (CouponDescDto) tag;
                listener.onDescClick(couponDesc);
                break;
            case R.id.cooupon_iv_share:
                CouponDto shareCoupon = (CouponDto) tag;
                listener.onShareClick(shareCoupon);
                break;
            case R.id.cooupon_iv_send:
                CouponDto sendCoupon = (CouponDto) tag;
                listener.onSendClick(sendCoupon);
                break;
            default:
                // A card tap uses the position tag from bind to fetch the coupon again.
                if (listener != null && tag != null) {
                    int index = (Integer) tag;
                    CouponDto coupon = coupons.get(index);
                    listener.onCouponClick(coupon, coupon.couponId);
                }
                break;
        }
    }
}
