/*
 * Collects a payment method and submits either a new payment at a store or a new payment method
 * for an existing order, then hands the returned payment data to Alipay or WeChat. The static
 * builders pack the fee, coupon, store and order data into Intent extras, and onCreate reads them
 * back. The pay button leads to submitPay, whose ApiTask answers through onSuccess or onError. An
 * Alipay result comes back through the PayResultListener callbacks. A WeChat result comes back as
 * a broadcast, or as a failure in onResume when none arrived, guarded by pendingPayResult. Both
 * outcomes broadcast an ACTION_OBVANOR_PAY_* action, finish this screen and open PayDetailActivity
 * for orderNo.
 */
package com.obvanor.tasty.business.customer.mazingpay;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.pay.PayResultListener;
import com.obvanor.tasty.business.customer.pay.alipay.AlipayHelper;
import com.obvanor.tasty.business.customer.wxpay.WechatPayHelper;
import com.obvanor.tasty.business.customer.paydetail.PayDetailActivity;
import com.obvanor.tasty.entity.order.pay.PayDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

public class ObvanorPayActivity extends BaseActivity implements View.OnClickListener, PayResultListener, TaskListener{
    private ObvanorPayActivity activity = this;

    /**
     * True only while a WeChat payment has been started and not yet answered. The first of a
     * result broadcast or onResume clears it, so exactly one of them reports the outcome.
     */
    private boolean pendingPayResult = false;
    private Button alipayButton;
    private Button wechatButton;
    private Button payButton;
    private LoadingDialog loadingDialog;

    /**
     * Starts from the extra, then is overwritten by onClick when a method button is selected,
     * which initContent always does once.
     */
    private int payMode;
    private long orderNo;
    private long storeId;
    /**
     * payFee is the amount before the discount and is what the server request receives.
     * discountFee is only subtracted for the displayed price.
     */
    private int payFee;
    private int discountFee;
    private long couponId;
    private boolean repay;

    /**
     * Re-payment of an existing order: storeId is 0 and repay is true, so buildIntent needs a
     * non-zero orderNo. payMode and couponId come in the opposite order here compared to the other
     * overload and to launch.
     */
    public static void start(Context cxt, long orderNo, int finalFee, int discountFee, int payMode, long couponId, String storeName, String addStr) {
        launch(cxt, 0, finalFee, discountFee, couponId, payMode, storeName, addStr,true, orderNo, null);
    }
    /**
     * New payment at a store: orderNo is 0, so buildIntent needs a non-zero storeId.
     */
    public static void start(Context cxt, long storeId, int finalFee, int discountFee, long coupondId, int payMode, String storeName, String addStr, String remark) {
        launch(cxt, storeId, finalFee, discountFee, coupondId, payMode, storeName, addStr,false, 0, remark);
    }

    /**
     * Does nothing when buildIntent returns null.
     */
    public static void launch(Context c, long storeId, int finalFee, int discountFee, long coupondId, int payMode, String storeName, String addStr, boolean repay, long orderNo, String remark) {
        Intent i = buildIntent(c, storeId, finalFee, discountFee, coupondId, payMode, storeName, addStr,repay, orderNo, remark);
        if (i != null) {
            c.startActivity(i);
        }
    }

    public static Intent buildIntent(Context c, long storeId, int finalFee, int discountFee, long coupondId, int payMode, String storeName, String addStr, boolean repay, long orderNo, String remark) {
        Intent i = null;
        // For example, storeId 0 with repay false gives null, and so does storeId 0 with repay
        // true and orderNo 0.
        if (storeId != 0 || (repay && orderNo != 0)) {
            i = new Intent(c, ObvanorPayActivity.class);
            // 1 = Alipay, 2 = WeChat
            if(payMode == 1 || payMode == 2){
                i.putExtra("payMode", payMode);
            }
            i.putExtra("storeId", storeId);
            i.putExtra("payFee", finalFee);
            i.putExtra("discountFee", discountFee);
            i.putExtra("couponId", coupondId);
            i.putExtra("storeName", storeName);
            i.putExtra("storeAddress",addStr);
            i.putExtra("repay", repay);
            i.putExtra("order_no", orderNo);
            // Left out when empty, so getStringExtra("remark") yields null and the order is
            // created without a remark.
            if(remark != null && remark.length()>0){
                i.putExtra("remark", remark);
            }
        }
        return i;
    }

    /**
     * Reads the extras before calling super.onCreate. The same store-or-order check as buildIntent
     * is applied, because the Intent may not come from buildIntent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        repay = getIntent().getBooleanExtra("repay", false);
        orderNo = getIntent().getLongExtra("order_no", 0);
        payMode = getIntent().getIntExtra("payMode", 0);
        storeId = getIntent().getLongExtra("storeId", 0);
        // finish() does not return, so the remaining extras are still read and super.onCreate
        // still runs.
        if (storeId == 0 && (!repay || orderNo == 0)) {
            finish();
        }
        payFee = getIntent().getIntExtra("payFee", 0);
        discountFee = getIntent().getIntExtra("discountFee", 0);
        couponId = getIntent().getLongExtra("couponId",0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        // Clearing the flag before reporting keeps a later broadcast or onResume from reporting
        // the same payment a second time.
        if ("com.obvanor.tasty.action.ACTION_PAY_FAILED".equals(action)) {
            if (pendingPayResult) {
                pendingPayResult = false;
                onPayFail();
            }
        } else if ("com.obvanor.tasty.action.ACTION_PAY_SUCCEED".equals(action)) {
            if (pendingPayResult) {
                pendingPayResult = false;
                onPaySuccess();
            }
        }
    }

    /**
     * Adds the two WeChat result actions to the filter built by the base class, so onBroadcast can
     * see them.
     */
    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_PAY_FAILED");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_PAY_SUCCEED");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mazingpay);
        setupToolbar(R.id.mp_toolbar);

        TextView pName = (TextView) findViewById(R.id.mp_tv_name);
        TextView pAddress = (TextView) findViewById(R.id.mp_tv_address);
        alipayButton = (Button) findViewById(R.id.mp_btn_alipay);
        wechatButton = (Button) findViewById(R.id.mp_btn_wechat);
        TextView priceTextView = (TextView) findViewById(R.id.mp_tv_price);
        payButton = (Button) findViewById(R.id.mp_btn_pay);

        alipayButton.setOnClickListener(activity);
        wechatButton.setOnClickListener(activity);
        payButton.setOnClickListener(activity);

        pName.setText(getIntent().getStringExtra("storeName"));
        pAddress.setText(getIntent().getStringExtra("storeAddress"));
        // The price is clamped at zero. For example, payFee 1500 with discountFee 2000 gives -500,
        // which is shown as 0.
        int finalFee = payFee - discountFee;
        priceTextView.setText(StringUtils.formatFee( finalFee<0?0:finalFee));
        // performClick runs onClick, which sets payMode and the selected state together. Any mode
        // other than 2 ends up as 1.
        if(payMode == 2){
            wechatButton.performClick();
        }else{
            alipayButton.performClick();
        }
    }

    private void submitPay() {
        // Blocks repeat submissions while the request runs. onError makes the button clickable
        // again, and every other path finishes the screen.
        payButton.setClickable(false);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        loadingDialog.dismiss();
        // A re-payment only changes the pay mode of orderNo. Otherwise a new order is created from
        // storeId, payFee, couponId and the optional remark.
        if(repay){
            new ApiTask(activity).execute(RequestFactory.changeOrderPayMode(payMode,orderNo,couponId));
        }else {
            new ApiTask(activity).execute(RequestFactory.createObvanorPayOrder(payMode, 1, storeId, payFee, couponId, getIntent().getStringExtra("remark")));
        }
    }

    @Override
    public void onError(ApiResult result) {
        payButton.setClickable(true);
        loadingDialog.dismiss();
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The coupon count refresh is broadcast whenever a coupon was used, before the payment result
     * is looked at.
     */
    @Override
    public void onSuccess(Object object, Object result) {
        if (couponId != 0) {
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
        }
        if (object != null && object instanceof PayDto) {
            PayDto dto = (PayDto) object;
            // Replaced by the server's order number, so the detail page opens the order that was
            // actually created.
            orderNo = dto.orderNo;
            if(dto.isPaySucceed()){
                onPaySuccess();
            }else {
                if (dto.gotoAlipay()) {
                    AlipayHelper alipay = new AlipayHelper(activity, activity);
                    alipay.pay(Long.toString(dto.payNo), (int) dto.totalFee, dto.alipay);
                } else if (dto.gotoWechat()) {
                    // Code 0 means WeChat was started, and the outcome then comes by broadcast.
                    // Codes -1, 1 and 2 end in onPayFail, with 1 and 2 showing a toast first.
                    int r = WechatPayHelper.startPay(activity, dto.wechat, orderNo, true, false);
                    switch (r) {
                        case -1:
                            onPayFail();
                            break;
                        case 0:
                            pendingPayResult = true;
                            break;
                        case 1:
                            Toast.makeText(activity, R.string.setup_pay_by_wechat, Toast.LENGTH_SHORT).show();
                            onPayFail();
                            break;
                        case 2:
                            Toast.makeText(activity, R.string.update_pay_by_wechat, Toast.LENGTH_SHORT).show();
                            onPayFail();
                            break;
                    }
                } else {
                    onPayFail();
                }
            }
        } else {
            onPayFail();
        }
    }

    /**
     * Sends the success broadcast that makes ObvanorPayMainActivity close, then opens the detail
     * page for orderNo.
     */
    @Override
    public void onPaySuccess() {
        loadingDialog.dismiss();
        setResult(RESULT_OK);
        sendAction("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_SUCCEED");
        finish();
        PayDetailActivity.start(activity, orderNo,getIntent().getStringExtra("storeName"), false);
    }

    /**
     * A cancelled payment takes the same path as a failed one.
     */
    @Override
    public void onPayCancel() {
        onPayFail();
    }

    @Override
    public void onPayFail() {
        loadingDialog.dismiss();
        // RESULT_OK is set even on failure. Callers learn the outcome from the ACTION_OBVANOR_PAY_*
        // broadcasts.
        setResult(RESULT_OK);
        sendAction("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_FAILED");
        finish();
        PayDetailActivity.start(activity, orderNo,getIntent().getStringExtra("storeName"), false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mp_btn_alipay:
                payMode = 1;
                alipayButton.setSelected(true);
                wechatButton.setSelected(false);
                break;

            case R.id.mp_btn_wechat:
                payMode = 2;
                alipayButton.setSelected(false);
                wechatButton.setSelected(true);
                break;

            case R.id.mp_btn_pay:
                submitPay();
                break;
        }
    }

    /**
     * Returning to the foreground while a WeChat result is still pending, without any broadcast
     * having arrived, counts as a failed payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingPayResult) {
            pendingPayResult = false;
            onPayFail();
        }
    }
}
