/*
 * Shows one order's detail in a RecyclerView as a header row, then dish rows, then an optional
 * delivery-fee row and an optional coupon row. setData caches the order and its send info and
 * refreshes everything. getItemCount and bindHolder must agree on this row layout; bindHolder
 * passes each position to the matching bind method of OrderDetailViewHolder.
 */
package com.obvanor.tasty.business.customer.orderdetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.orderdetail.holder.OrderDetailViewHolder;
import com.obvanor.tasty.entity.order.list.details.OrderDetailDto;
import com.obvanor.tasty.entity.store.settle.DishItemDto;
import com.obvanor.tasty.entity.store.settle.SendInfoDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailViewHolder> {

    private OrderDetailDto orderDetail;
    private List<DishItemDto> items;
    private SendInfoDto sendInfo;
    private CouponDto coupon;
    private String imagePrefix;

    /**
     * View type 0 inflates the header layout and any other type the shared item layout; the holder
     * looks up its views by the same type.
     */
    public OrderDetailViewHolder newViewHolder(ViewGroup parent, int viewType) {
        OrderDetailViewHolder vh;
        switch (viewType) {
            case 1:
                vh = new OrderDetailViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_order_detail_item, parent, false), viewType);
                break;
            default:
                vh = new OrderDetailViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_order_detail_header, parent, false), viewType);
                break;
        }
        return vh;
    }

    /**
     * With 3 dishes, send info and a coupon, position 0 is the header, 1 to 3 are dishes 0 to 2, 4
     * is the fee row and 5 the coupon; without send info the coupon moves to 4.
     */
    public void bindHolder(OrderDetailViewHolder holder, int position) {
        if (position == 0) {
            holder.bindHeader(orderDetail);
        } else if (position <= items.size()) {
            holder.bindItem(items.get(position - 1), imagePrefix, null, null);
        } else if (position == items.size() + 1 && sendInfo != null) {
            holder.bindItem(null, imagePrefix, sendInfo, null);
        } else if (position == items.size() + (sendInfo != null ? 2 : 1) && coupon != null) {
            holder.bindItem(null, imagePrefix, null, coupon);
        }
    }

    /**
     * orderDetail must not be null; its dish list and coupon are cached for counting and binding.
     */
    public void setData(OrderDetailDto orderDetail, SendInfoDto sendInfo) {
        this.orderDetail = orderDetail;
        this.items = orderDetail.detail;
        this.sendInfo = sendInfo;
        this.coupon = orderDetail.coupon;
        notifyDataSetChanged();
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
        // Only rows after the header use the prefix, so the range starts at 1; with one row or
        // none there is nothing to refresh.
        if (getItemCount() > 1) {
            notifyItemRangeChanged(1, getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // header and dishes, then one row each for the coupon and the delivery fee
        int count = 0;
        if (items != null && items.size() > 0) {
            count += 1 + items.size();
        }
        if (coupon != null) {
            count++;
        }
        if (sendInfo != null) {
            count++;
        }
        // A null dish list yields no rows, even when a coupon or send info is set.
        return items == null ? 0 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Dish, fee and coupon rows all share type 1 and so one layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
