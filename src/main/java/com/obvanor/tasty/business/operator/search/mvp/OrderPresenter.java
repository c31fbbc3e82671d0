/*
 * Loads orders for a phone number, shows them through QueryOrderAdapter and opens an order's
 * detail screen on click. The first successful load starts a RefreshThread, which posts a message
 * to handler every second. Handler then counts each order's remainTime down by one and marks the
 * order timed out once it passes a limit. The order list, the destroyed flag and the handler are
 * shared with RefreshThread, and onDestroy sets the flag to end that loop. createAdapter must run
 * before onSuccess, otherwise loaded rows are not shown.
 */
package com.obvanor.tasty.business.operator.search.mvp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.business.operator.search.adapter.OnOrderClickListener;
import com.obvanor.tasty.business.operator.search.adapter.QueryOrderAdapter;
import com.obvanor.tasty.entity.operator.order.query.QueryOrderDto;
import com.obvanor.tasty.util.MathUtil;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class OrderPresenter extends BasePresenter implements OnOrderClickListener {
    private QueryOrderAdapter adapter;
    /**
     * This is the same list object given to the adapter, so the handler's countdown changes the
     * very orders it displays. It stays null until the first load.
     */
    List<QueryOrderDto> orders;
    // 每秒一次：倒计时递减并更新超时状态
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (orders == null)
                return;
            int size = orders.size();
            for (int i = 0; i < size; i++) {
                QueryOrderDto o = orders.get(i);
                // remainTime keeps dropping below zero, so -remainTime is the number of seconds
                // overdue. Once timeOut is true, it is not checked again.
                o.remainTime--;
                if (!o.timeOut) {
                    if (o.status == 15) { // 超出时长 >= 配送时长 + 允许的等待时长（默认600秒）
                        // Example: with deliveryTime minus orderBeginTime of 1,800,000 ms (1800 s)
                        // and the default of 600, timeOut becomes true when remainTime reaches
                        // -2400.
                        o.timeOut = -o.remainTime >= (o.deliveryTime - o.orderBeginTime) / 1000 + StringUtils.parseLong(TastyApplication.getAutoCancelPendingTime(), 600);
                    } else if (o.status == 23) { // 超出时长 >= 允许的最大时长（默认7200秒）
                        // With the default, timeOut becomes true when remainTime reaches -7200.
                        // Orders with other statuses only count down and are never marked.
                        o.timeOut = -o.remainTime >= StringUtils.parseLong(TastyApplication.getAutoDeliverOrderTime(), 7200);
                    }
                }
            }
        }
    };
    /**
     * Set by onDestroy. RefreshThread checks it before each tick and stops looping once it is
     * true.
     */
    boolean destroyed = false;
    /**
     * Keeps later successful loads from starting a second RefreshThread.
     */
    private boolean started = false;
    public OrderPresenter(Context context, PresenterCallback callback) {
        super(context, callback);
    }
    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new QueryOrderAdapter(this);
        return adapter;
    }
    @Override
    public ApiRequest request(String cellNo, short targetPage) {
        return RequestFactory.queryOrders(cellNo, targetPage);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
    @Override
    public void onError(ApiResult errResult) {
        if (callback != null) callback.onResult(errResult);
    }
    @Override
    public void onOrderClick(QueryOrderDto dto, int position) {
        OrderDetailParams p = new OrderDetailParams();
        // 用时：商家确认时间（否则用户确认时间）与创建时间之差，单位秒
        if (!StringUtils.isEmpty(dto.storeConfirmTime))
            dto.duration = (int)MathUtil.divide(StringUtils.parseLong(dto.storeConfirmTime, 0) - dto.createTime, 1000d);
        else if (!StringUtils.isEmpty(dto.userConfirmTime))
            dto.duration = (int)MathUtil.divide(StringUtils.parseLong(dto.userConfirmTime, 0) - dto.createTime, 1000d);
        p.setOrderNo(dto.orderNo)
                .setStatus(dto.status)
                .setRemainTime(dto.remainTime)
                .setDeliveryTime(dto.deliveryTime)
                .setCreateTime(dto.createTime)
                .setStoreConfirmTime(dto.storeConfirmTime)
                .setStar(dto.star)
                .setDuration(dto.duration)
                .setRejectRemark(dto.rejectRemark)
                .setTimeOut(dto.timeOut);
        // The context must be an Activity, because the next line casts it to call
        // overridePendingTransition.
        OperatorDetailActivity.start(context, p, 6);
        ((Activity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
    }
    @Override
    public void onSuccess(Object resultData, Object callbackParam) {
        if (callback != null) callback.onDataLoaded(resultData, callbackParam);
        // A non-list result still reaches the callback, but it leaves the adapter and the
        // countdown untouched.
        if (resultData != null && resultData instanceof List) {
            List<QueryOrderDto> list = (List<QueryOrderDto>) resultData;
            if (list.isEmpty() && callback != null) callback.onEmpty();
            if (adapter != null) adapter.setItems(list);
            // Each new list replaces the previous one, so the countdown continues on the newest
            // results only.
            orders = list;
            if (!started) {
                started = true;
                // Started only once. It keeps running across later searches until onDestroy.
                new RefreshThread(this).start();
            }
        }
    }
}
