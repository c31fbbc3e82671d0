/*
 * Loads pay history records for a phone number, shows them through PayHistoryAdapter and opens
 * PayDetailActivity for a clicked row. Results go to the callback first. Only a List reaches the
 * adapter, and an empty list also fires onEmpty.
 */
package com.obvanor.tasty.business.operator.search.mvp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayDetailActivity;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayOrder;
import com.obvanor.tasty.business.operator.search.adapter.OnItemClickListener;
import com.obvanor.tasty.business.operator.search.adapter.PayHistoryAdapter;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;

import java.util.List;

public class PayPresenter extends BasePresenter implements OnItemClickListener {
    private PayHistoryAdapter adapter;
    public PayPresenter(Context context, PresenterCallback callback) {
        super(context, callback);
    }
    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new PayHistoryAdapter(this);
        return adapter;
    }
    @Override
    public ApiRequest request(String cellNo, short targetPage) {
        return RequestFactory.queryObvanorPayOrders(cellNo, targetPage);
    }
    @Override
    public void onError(ApiResult errResult) {
        if (callback != null) callback.onResult(errResult);
    }
    @Override
    public void onItemClick(Object o) {
        // o is the clicked view's tag as passed on by PayHistoryAdapter, wrapped unchanged in a
        // PayOrder.
        PayDetailActivity.start(context, new PayOrder(o));
    }
    @Override
    public void onSuccess(Object resultData, Object callbackParam) {
        if (callback != null) callback.onDataLoaded(resultData, callbackParam);
        if (resultData != null && resultData instanceof List) {
            List<PayHistoryDto2> list = (List<PayHistoryDto2>) resultData;
            if (list.isEmpty() && callback != null) callback.onEmpty();
            // If createAdapter has not run, adapter is null and the loaded records are not shown.
            if (adapter != null) adapter.setItems(list);
        }
    }
}
