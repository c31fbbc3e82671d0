/*
 * Lets the user pick a payment method for one order and submits it. The order number comes from
 * the launching intent. afterCreate, login and logout all go through d, which calls c on the state
 * layout and then loads the pay info when logged in. Two requests share the TaskListener callbacks
 * and are told apart by tag: the untagged one loads pay info and fills the screen, and the "pay"
 * one sends the chosen pay mode. A pay response either succeeds at once or hands over to the
 * Alipay or WeChat helper, and each path ends in onPaySuccess, onPayFail, finish or a message
 * dialog.
 */
package com.obvanor.tasty.business.customer.orderpay;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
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
import com.obvanor.tasty.business.customer.order2.GiftNotifier;
import com.obvanor.tasty.business.customer.pay.PayResultListener;
import com.obvanor.tasty.business.customer.pay.alipay.AlipayHelper;
import com.obvanor.tasty.business.customer.wxpay.WechatPayHelper;
import com.obvanor.tasty.entity.order.pay.PayDto;
import com.obvanor.tasty.entity.order.pay.ReadyPayDto;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.loading.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class OrderPayActivity extends BaseActivity implements h, View.OnClickListener, PayResultListener, TaskListener {

    /**
     * Same object as this; it is passed as the Context and as the listener for tasks, clicks and
     * pay results.
     */
    private OrderPayActivity activity = this;

    private StateFrameLayout stateLayout;

    private ReadyPayDto payInfo;

    private TextView alipayView, wechatView, cashView;
    private TextView priceView;

    private long orderNo;
    private long couponId = 0;
    /**
     * 1 selects the Alipay view, 2 WeChat and 3 cash; 0 or any other value selects none. Replaced
     * by the server default once pay info loads.
     */
    private int payMode = 0;

    private LoadingDialog loadingDialog;

    /**
     * The order number travels as the "orderNo" long extra; onCreate closes the screen when it is
     * missing or 0.
     */
    public static Intent createIntent(Context context, long orderNo) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("orderNo", orderNo);
        return intent;
    }

    public static void start(Context context, long orderNo) {
        context.startActivity(createIntent(context, orderNo));
    }

    private void loadPayInfo() {
        // Without a login no request is sent; the state layout gets d() and the need-login action
        // is sent instead.
        if (TastyApplication.isLoggedIn()) {
            new ApiTask(activity).execute(RequestFactory.readyPay(orderNo));
        } else {
            stateLayout.d();
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    private void showPayInfo() {
        ((TextView) findViewById(R.id.pay_tv_contacts)).setText(payInfo.contacts);
        ((TextView) findViewById(R.id.pay_tv_phone)).setText(payInfo.phone);
        ((TextView) findViewById(R.id.pay_tv_address)).setText(payInfo.getAddress());

        alipayView.setVisibility(payInfo.isSupportAlipay() ? View.VISIBLE : View.GONE);
        wechatView.setVisibility(payInfo.isSupportWechat() ? View.VISIBLE : View.GONE);
        // Cash is offered only when no coupon is applied, that is couponId is 0 or below.
        cashView.setVisibility(payInfo.isSupportCash() && couponId <= 0 ? View.VISIBLE : View.GONE);
    }

    private void updatePayModeView() {
        // Each case sets all three views, so exactly one is selected for modes 1 to 3 and none
        // otherwise.
        switch (payMode) {
            default:
                alipayView.setSelected(false);
                wechatView.setSelected(false);
                cashView.setSelected(false);
                break;
            case 1:
                alipayView.setSelected(true);
                wechatView.setSelected(false);
                cashView.setSelected(false);
                break;
            case 2:
                alipayView.setSelected(false);
                wechatView.setSelected(true);
                cashView.setSelected(false);
                break;
            case 3:
                alipayView.setSelected(false);
                wechatView.setSelected(false);
                cashView.setSelected(true);
                break;
        }
    }

    private void submitPay() {
        // Created on first submit and reused. onPaySuccess and onPayFail dismiss it, so they
        // depend on this having run.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_request_payment));
        // The "pay" tag routes the response to the payment branch of onSuccess and onError.
        new ApiTask(activity).execute(RequestFactory.changeOrderPayMode(payMode, orderNo, couponId).setTag("pay"));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        setupToolbar(R.id.pay_toolbar);

        stateLayout = (StateFrameLayout) findViewById(R.id.pay_sfl_state);
        alipayView = (TextView) findViewById(R.id.pay_tv_alipay);
        wechatView = (TextView) findViewById(R.id.pay_tv_wechat);
        cashView = (TextView) findViewById(R.id.pay_tv_cash);
        priceView = (TextView) findViewById(R.id.pay_tv_price);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_empty));
        stateLayout.setOnStateClickListener(activity);

        alipayView.setOnClickListener(activity);
        wechatView.setOnClickListener(activity);
        cashView.setOnClickListener(activity);
        findViewById(R.id.dcp_btn_paybyalipay).setOnClickListener(activity);
    }

    @Override
    public void onError(ApiResult result) {
        // A failed untagged request is the pay-info load, so the state layout gets d(); a failed
        // pay request only closes the loading dialog. In both cases the server message is shown.
        if (result.getTag() == null || !"pay".equals(result.getTag())) {
            stateLayout.d();
        } else {
            loadingDialog.dismiss();
        }

        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        if (tag == null || !"pay".equals(tag)) {
            stateLayout.b();
            if (null != result && result instanceof ReadyPayDto) {
                payInfo = (ReadyPayDto) result;
                // The server's default method and coupon are adopted; the coupon id also decides
                // whether cash is offered.
                payMode = payInfo.defaultPayMode;
                couponId = payInfo.getCouponId();
                // Total minus coupon, times 0.01, with two decimals: total 2500 and coupon 500
                // give "20.00".
                priceView.setText(String.format(Locale.getDefault(),
                        "%1$.2f", (payInfo.totalFee - payInfo.getCouponFee()) * 0.01));
                showPayInfo();
                updatePayModeView();
            }
        } else {
            if (null != result && result instanceof PayDto) {
                PayDto payDto = (PayDto) result;
                boolean payed = payDto.isPaySucceed();
                if (payed) {
                   onPaySuccess();
                } else if (payDto.gotoAlipay()) {
                    // The loading dialog stays up; the helper reports back through this activity's
                    // PayResultListener methods, which dismiss it.
                    new AlipayHelper(activity, activity)
                            .pay(Long.toString(payDto.payNo), (int) payDto.totalFee, payDto.alipay);
                } else if (payDto.gotoWechat()) {
                    loadingDialog.dismiss();
                    // The last flag is false only for cash. -1 fails the payment, 0 closes the
                    // screen, 1 and 2 show a WeChat setup or update message, and any other value
                    // does nothing more.
                    int payResult = WechatPayHelper.startPay(activity, payDto.wechat, orderNo, false, !(payMode == 3));
                    switch (payResult) {
                        case -1:
                            onPayFail();
                            break;
                        case 0:
                            finish();
                            break;
                        case 1:
                            CommonDialog.createMessageDialog(activity, R.string.setup_pay_by_wechat).show();
                            break;
                        case 2:
                            CommonDialog.createMessageDialog(activity, R.string.update_pay_by_wechat).show();
                            break;
                    }
                } else {
                    onPayFail();
                }
            } else {
                // A pay response that is null or not a PayDto is handled as a successful payment.
                onPaySuccess();
            }
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The first load takes the same path as a state-layout click, login and logout.
        d(stateLayout);
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        d(stateLayout);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        d(stateLayout);
    }

    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        stateLayout.c();
        loadPayInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_tap_back_in_payment));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.pay_tv_alipay:
                if (payMode != 1) {
                    payMode = 1;
                    updatePayModeView();
                }
                break;
            case R.id.pay_tv_wechat:
                if (payMode != 2) {
                    payMode = 2;
                    updatePayModeView();
                }
                break;
            case R.id.pay_tv_cash:
                if (payMode != 3) {
                    payMode = 3;
                    updatePayModeView();
                }
                break;
            case R.id.dcp_btn_paybyalipay:
                // Submits whichever mode is currently selected, including 0 if none was set.
                submitPay();
                break;
        }
    }

    @Override
    public void onPaySuccess() {
        loadingDialog.dismiss();
        sendAction("com.obvanor.tasty.action.ACTION_PAY_SUCCEED");
        finish();
        // The gift load runs only for non-cash modes, after the success action and finish.
        if (payMode != 3) {
            GiftNotifier.getInstance().loadGift(orderNo);
        }
    }

    @Override
    public void onPayCancel() {
        // A cancelled payment takes the success path: the dialog closes, the pay-succeeded action
        // is sent and the screen closes.
        onPaySuccess();
    }

    @Override
    public void onPayFail() {
        loadingDialog.dismiss();
        // Sends the refresh-order action before closing.
        sendAction("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        orderNo = getIntent().getLongExtra("orderNo", 0);
        // finish() does not return early, so super.onCreate still runs for a missing order number.
        if (orderNo == 0) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }
}
