/*
 * Shows one order's details: the screen is started with an order number and type, asks the server
 * for that order while the user is logged in, and fills a header plus a RecyclerView from the
 * reply. loadOrderDetail is the only place a request is sent, and it runs again on creation,
 * login, logout and in the state layout override. Replies arrive through onSuccess and onError,
 * which update the state layout, and a good reply is stored in orderDetail. The phone and shop
 * buttons read orderDetail and do nothing until a reply has been stored.
 */
package com.obvanor.tasty.business.customer.orderdetail;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.feedback.FeedbackActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.orderdetail.adapter.OrderDetailAdapter;
import com.obvanor.tasty.entity.order.list.details.OrderDetailDto;
import com.obvanor.tasty.widget.call.CallDialog;
import com.obvanor.tasty.widget.callchoice.CallChoiceDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订单详情页<br/>
 *
 */
public class OrderDetailActivity extends BaseActivity implements h, View.OnClickListener, TaskListener {

    private TextView titleView, orderTypeView, totalFeeView, orderNoView, createTimeView, payTypeView;

    private StateFrameLayout stateLayout;

    /**
     * Alias for this, passed wherever a context or listener is needed.
     */
    private OrderDetailActivity self = this;
    private long orderNumber;
    private int orderType;
    private OrderDetailDto orderDetail;
    private CallDialog callStoreDialog;
    private CallChoiceDialog callStoreChoiceDialog;

        /**
         * Created with the activity so it can be attached to the list in initContent before any
         * data exists; onSuccess supplies the data later.
         */
        private OrderDetailAdapter adapter = new OrderDetailAdapter();

    // 日期格式化
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());

    /**
     * 显示订单详情
     *
     * @param context     上下文环境
     * @param orderNumber 订单号
     * @param orderType   订单类型
     */
    public static void start(Context context, long orderNumber, int orderType) {
        // The keys "number" and "type" must match the ones onCreate reads.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("number", orderNumber);
        intent.putExtra("type", orderType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. A missing or zero number calls finish(), yet
        // super.onCreate still runs; a missing type becomes -1.
        this.orderNumber = getIntent().getLongExtra("number", 0L);
        this.orderType = getIntent().getIntExtra("type", -1);
        if (orderNumber == 0) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetail);
        setupToolbar(R.id.orderdetail_toolbar);

        // 动画状态布局
        stateLayout = (StateFrameLayout) findViewById(R.id.orderdetail_sfl_state);
        // Given loading, error and empty drawables, whereas the list footers pass null in the
        // third slot.
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_empty));
        stateLayout.setOnStateClickListener(self);

        RecyclerView recyclerView;
        recyclerView = (RecyclerView) findViewById(R.id.orderdetail_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        // Adds space only under the last row.
        recyclerView.addItemDecoration(new GapItemDecoration(self));
        recyclerView.setAdapter(adapter);

        titleView = (TextView) findViewById(R.id.orderdetail_tv_title);
        orderTypeView = (TextView) findViewById(R.id.orderdetail_tv_orderType);
        totalFeeView = (TextView) findViewById(R.id.detail_tv_totalFee);
        payTypeView = (TextView) findViewById(R.id.detail_tv_type);
        orderNoView = (TextView) findViewById(R.id.detail_tv_orderNo);
        createTimeView = (TextView) findViewById(R.id.detail_tv_createTime);

        findViewById(R.id.detail_btn_phone).setOnClickListener(self);
        findViewById(R.id.detail_btn_home).setOnClickListener(self);
        findViewById(R.id.detail_btn_contact).setOnClickListener(self);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        loadOrderDetail(); // 载入订单详情
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // Reloading on both login and logout makes the screen follow the session; after a logout
        // the call below takes the logged-out path.
        loadOrderDetail();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        loadOrderDetail();
    }

    // 重试时调用
    @Override
    public void d(StateFrameLayout layout) {
        loadOrderDetail();
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // The image prefix is set here as well as in onSuccess, so the adapter's image URLs follow
        // the current server value.
        adapter.setImagePrefix(TastyApplication.getImgServer(0));
    }

    /**
     * 请求网络获取订单详情<br/>
     * 若用户未登录，则显示错误状态并发送需要登录的动作
     */
    public void loadOrderDetail() {
        // When the user is not logged in, no request is sent; the layout call and the need-login
        // action handle that case instead.
        if (TastyApplication.isLoggedIn()) {
            stateLayout.c(); // 开启动画
            new ApiTask(self).execute(RequestFactory.getOrderInfo(orderNumber));
        } else {
            stateLayout.d();
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    /**
     * Requires orderDetail to be set; it is called only from onSuccess, after the reply is stored.
     */
    public void bindOrderDetail() {
        titleView.setText(orderDetail.storeName);
        // orderType 0 shows the ongoing label; any other value, including -1 when the extra was
        // missing, shows the done label.
        orderTypeView.setText(String.format(Locale.getDefault(), "(%s)", orderType==0?
                getString(R.string.order_doing):getString(R.string.order_done)));
        payTypeView.setText(String.format(Locale.getDefault(),"(%s)", orderDetail.getPayType(self)));
        // getPayFee is in cents: 3999 shows as ¥ 39.99.
        totalFeeView.setText(String.format(Locale.getDefault(), "¥ %1$.2f", orderDetail.getPayFee() * 0.01));
        orderNoView.setText(String.format(Locale.getDefault(),getString(R.string.payno_some), orderDetail.orderNo));
        // createTime is taken as epoch milliseconds.
        createTimeView.setText(String.format(Locale.getDefault(), getString(R.string.order_time_some), dateFormat.format(new Date(orderDetail.createTime))));
    }


    // 成功时调用
    @Override
    public void onSuccess(Object response, Object attach) {
        // A reply that is null or not an OrderDetailDto counts as no data, and any earlier
        // orderDetail is kept.
        if (response != null && response instanceof OrderDetailDto) {
            stateLayout.b();
            orderDetail = (OrderDetailDto) response; // 备份一下订单
            adapter.setImagePrefix(TastyApplication.getImgServer(0));
            // The adapter gets the whole detail plus its send field, and the header is then filled
            // from the same object.
            adapter.setData(orderDetail, orderDetail.send);
            bindOrderDetail();
        } else { // 无数据
            stateLayout.d();
        }
    }

    // 发生错误时调用
    @Override
    public void onError(ApiResult error) {
        // Any earlier orderDetail stays, so the phone and shop buttons still act on it after a
        // failed reload.
        stateLayout.d();
        Toast.makeText(self, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // 监听各控件的点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_btn_contact:
                startActivity(new Intent(self, FeedbackActivity.class));
                break;

            case R.id.detail_btn_phone: // 呼叫商户
                if (orderDetail != null) {
                    String phone = orderDetail.storePhones;
                    // A null or comma-free value such as "12345" goes to the single-number dialog;
                    // "123,456" goes to the choice dialog, which receives the whole string.
                    if (phone == null || !phone.contains(",")) {
                        // Both dialogs are created on first use and reused, with the numbers set
                        // again before each show.
                        if (callStoreDialog == null) {
                            callStoreDialog = new CallDialog(self);
                        }
                        callStoreDialog.setPhone(getString(R.string.call_store), orderDetail.storePhones);
                        callStoreDialog.show();
                    } else {
                        if (callStoreChoiceDialog == null) {
                            callStoreChoiceDialog = new CallChoiceDialog(self);
                        }
                        callStoreChoiceDialog.setPhones(self.getString(R.string.call_store), phone);
                        callStoreChoiceDialog.show();
                    }
                }
                break;
            case R.id.detail_btn_home:
                // Nothing opens before the details have loaded.
                if (orderDetail != null) {
                    Intent hIntent = new Intent(self, MiniBlogActivity.class);
                    hIntent.putExtra("shop_name", orderDetail.storeName);
                    hIntent.putExtra("shop_id", orderDetail.storeId);
                    startActivity(hIntent);
                }
                break;
        }
    }
}
