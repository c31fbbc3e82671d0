/*
 * Binds an order detail screen as one list: one row per detail item, then two summary rows that
 * reuse the detail layout, an optional coupon row, and a final operator info row. setData supplies
 * the lists and status and resets the whole list. setOrderNo refreshes every row because the order
 * number goes into each detail binding. Row positions are counted back from the end, so the
 * trailing rows keep their places whatever the number of detail items.
 */
package com.obvanor.tasty.business.operator.operatororder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.operatororder.holder.OrderDetailViewHolder;
import com.obvanor.tasty.entity.order.list.details.DetailInfoDto;
import com.obvanor.tasty.entity.order.list.details.SendDto;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailViewHolder> {
    private OperatorDetailDto operatorInfo;
    private List<DetailInfoDto> detailList;
    private SendDto sendInfo;
    private int orderStatus;
    private String orderNo;
    private CouponDto coupon;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        // Skipped when there are no rows, since an empty list has nothing to refresh.
        if (getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Maps a position to a row kind by its distance from the end. Example with two details and no
     * coupon: the count is 5, so positions 0 and 1 take detail items, 2 a row with no item or send
     * info, 3 the send info row and 4 the operator info.
     */
    public void bindRow(OrderDetailViewHolder viewHolder, int position) {
        // A coupon moves the two summary rows up by one and takes the place just before the
        // operator row.
        if (coupon != null) {
            if (position == getItemCount() - 1) {
                viewHolder.bindOrderInfo(operatorInfo);
            } else if (position == getItemCount() - 2) {
                viewHolder.bindCoupon(coupon);
            } else if (position == getItemCount() - 3) {
                viewHolder.bindDetail(null, orderNo, sendInfo, orderStatus);
            } else if (position == getItemCount() - 4) {
                viewHolder.bindDetail(null, orderNo, null, orderStatus);
            } else {
                // Only positions below the detail list size reach here, so get(position) stays in
                // range.
                viewHolder.bindDetail(detailList.get(position), orderNo, null, orderStatus);
            }
        } else {
            if (position == getItemCount() - 1) {
                viewHolder.bindOrderInfo(operatorInfo);
            } else if (position == getItemCount() - 2) {
                viewHolder.bindDetail(null, orderNo, sendInfo, orderStatus);
            } else if (position == getItemCount() - 3) {
                viewHolder.bindDetail(null, orderNo, null, orderStatus);
            } else {

                viewHolder.bindDetail(detailList.get(position), orderNo, null, orderStatus);

            }
        }
    }
    /**
     * View type 1, which getItemViewType gives only to the last row, gets the operator info
     * layout; every other type gets the normal detail layout. The type is also passed into the
     * holder.
     */
    public OrderDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        OrderDetailViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new OrderDetailViewHolder(inflater.inflate(
                        R.layout.item_operator_info, parent, false), viewType);
                break;
            default:
                holder = new OrderDetailViewHolder(inflater.inflate(
                        R.layout.item_orderdetail_normal, parent, false), viewType);
                break;
                }
        return holder;
    }
    public void setData(OperatorDetailDto operatorInfo, List<DetailInfoDto> detailList, SendDto sendInfo, int orderStatus) {
        this.operatorInfo = operatorInfo;
        this.detailList = detailList;
        this.sendInfo = sendInfo;
        this.orderStatus = orderStatus;
        // A full refresh is needed because the row count follows the size of the detail list.
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null detail list yields no detail or summary rows, but a coupon still adds one row on
        // top of the zero.
        int count = detailList == null ? 0 : detailList.size() + 3;
        return coupon != null ? count + 1 : count;
    }
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? 1 : 0;
    }
    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        bindRow(holder, position);
    }
    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
