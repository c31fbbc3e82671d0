/*
 * Retry dialog for a failed stock check. It sends the settleOrderSurplus request when setOrderId
 * is called and again on each retry tap. setRequestParams and setPositions must come before
 * setOrderId, which sends the request at once and shows the dialog. A SettleResultDto result goes
 * to onStockChecked and dismisses the dialog. An error shows a toast and cancels, and each cancel
 * reports the setPositions values through onStockRetryCancelled.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.content.Context;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.store.settle.SettleResultDto;
import com.obvanor.tasty.widget.dialog.CommonDialog;

import java.util.List;

/**
 * 获取余量错误重试框
 */
public class StockRetryDialog extends CommonDialog implements TaskListener {

    /**
     * 监听器
     */
    private StockRetryListener listener;
    /**
     * 店铺id
     */
    private long storeId;
    /**
     * 订单id
     */
    private long orderId;

    private List<Long> dishIds;
    private List<Integer> dishCounts;
    private int couponType;
    private String note;

    /**
     * This pair, set by setRequestParams, is passed to onStockChecked on success.
     */
    private int location;
    private int position;
    /**
     * This pair is set separately by setPositions and passed to onStockRetryCancelled, so success
     * and cancel can report different selections.
     */
    private int selectedLocation;
    private int selectedPosition;

    public StockRetryDialog(Context context) {
        super(context, context.getString(R.string.get_stock_failure), false);
        setButtonTexts(R.string.cancel, R.string.retry);
    }

    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
        // A retry reuses the stored parameters and orderId and starts a new ApiTask on each tap.
        requestStock();
    }

    public void setPositions(int location, int position) {
        this.selectedLocation = location;
        this.selectedPosition = position;
    }

    /**
     * 设置订单id，请求余量并显示
     *
     * @param orderId 订单id
     */
    public void setOrderId(long orderId) {
        this.orderId = orderId;
        requestStock();
        // Calls super.show because this class's own show does nothing.
        super.show();
    }

    public void setRequestParams(long storeId, List<Long> dishIds, List<Integer> dishCounts, int couponType, String note, int location, int position) {
        this.storeId = storeId;
        this.dishIds = dishIds;
        this.dishCounts = dishCounts;
        this.couponType = couponType;
        this.note = note;
        this.location = location;
        this.position = position;
    }

    private void requestStock() {
        setLoading(true);
        ApiTask apiTask = new ApiTask(this);
        apiTask.execute(RequestFactory.settleOrderSurplus(storeId, orderId, dishIds, dishCounts, couponType, note));
    }

    /**
     * 设置监听器
     *
     * @param listener 监听
     */
    public void setStockRetryListener(StockRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ApiResult result) {
        setLoading(false);
        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        // An error ends the dialog through cancel, not dismiss, so onStockRetryCancelled still
        // fires.
        cancel();
    }

    @Override
    public void onSuccess(Object info, Object obj) {
        if (info != null && info instanceof SettleResultDto) {
            if (listener != null) {
                listener.onStockChecked((SettleResultDto) info, location, position);
            }
            dismiss();
        } else {
            // A success whose payload is not a SettleResultDto only stops loading and leaves the
            // dialog open for another retry.
            setLoading(false);
        }
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        // Routes the cancel button through the overridden cancel so the listener is told.
        cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.onStockRetryCancelled(selectedLocation, selectedPosition);
        }
    }

    /**
     * Empty, so the dialog appears only through setOrderId.
     */
    @Deprecated
    @Override
    public void show() {
    }

}
