/*
 * Loading dialog that places an order. submitOrder sends createOrder through an ApiTask and shows
 * the dialog, and the task's results go to the SubmitOrderListener given at construction. An
 * OrderingDto with isSucceed true is reported as submitted; a failed OrderingDto or an API error
 * is reported as failed. The dialog passes itself to each callback and is never dismissed here.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.content.Context;

import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.order.ordering.OrderingDto;
import com.obvanor.tasty.widget.loading.LoadingDialog;

import java.util.List;

/**
 * 提交订单弹出框
 */
public class SubmitOrderDialog extends LoadingDialog implements TaskListener {

    private SubmitOrderListener listener;

    public SubmitOrderDialog(Context context, SubmitOrderListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 下单
     *
     * @param storeId      店铺id
     * @param addressId    地址id
     * @param couponId     优惠券id
     * @param dishId       菜品id
     * @param number       菜品数量
     * @param remark       备注
     * @param mealNumber   来餐人数
     * @param orderType    订单类型
     * @param deadlineTime 送达时间
     * @param pickTime     预约时间
     */
    public void submitOrder(long storeId, long addressId, long couponId,
                            List<Long> dishId, List<Integer> number,
                            String remark, int mealNumber,
                            int orderType, String deadlineTime, String pickTime) {
        ApiTask apiTask = new ApiTask(this);
        apiTask.execute(RequestFactory.createOrder(1, storeId, addressId,
                couponId, dishId, number, remark, mealNumber, orderType, deadlineTime, pickTime));
        // Calls super.show because this class's own show is empty.
        super.show();
    }

    @Override
    public void onError(ApiResult result) {
        if (listener != null) {
            // An API error has no separate detail, so its message fills both the message and the
            // detail arguments.
            listener.onOrderFailed(this, result.getMessage(), result.getMessage());
        }
    }

    @Override
    public void onSuccess(Object info, Object obj) {
        // A success whose payload is not an OrderingDto notifies no one and leaves the dialog
        // showing.
        if (info != null && info instanceof OrderingDto) {
            OrderingDto orderingDto = (OrderingDto) info;
            if (orderingDto.isSucceed() && listener != null) {
                listener.onOrderSubmitted(this, orderingDto);
            } else if (listener != null) {
                listener.onOrderFailed(this, orderingDto.getErrorMessage(), orderingDto.getErrorDetailMessage());
            }
        }
    }

    /**
     * Empty, so submitOrder is the only way to display the dialog.
     */
    @Deprecated
    @Override
    public void show() {
    }
}
