/*
 * Fetches one bill by the "order_no" extra and fills its lines when the ObvanorPayDetailDto reply
 * arrives; an error only shows a toast. The "from_list" flag is read once at start, and finish
 * uses it to decide whether the order screen is opened again.
 */
package com.obvanor.tasty.business.customer.paydetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;
import com.obvanor.tasty.util.DateUtils2;

import java.util.Locale;

/**
 * The customer's view of one in-store (ObvanorPay) bill. Opened from outside the order list, right
 * after paying, it leads on to the pay tab of the order list when closed.
 */
public class PayDetailActivity extends BaseActivity implements TaskListener {

    private boolean fromList;

    /**
     * A false fromList makes finish open OrderActivity; pass true when closing should only return
     * to the caller.
     */
    public static void start(Context context, long orderNo, String storeName, boolean fromList) {
        context.startActivity(new Intent(context, PayDetailActivity.class).putExtra("order_no", orderNo)
                .putExtra("store_name", storeName).putExtra("from_list", fromList));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paydetail);
        setupToolbar(R.id.paydetail_toolbar);
        // A missing extra counts as opened from the list, so finish then only closes the screen.
        fromList = getIntent().getBooleanExtra("from_list", true);
        ((TextView) findViewById(R.id.paydetail_tv_title)).setText(getIntent().getStringExtra("store_name"));
        // A missing order number is sent as 0.
        new ApiTask(this).execute(RequestFactory.getObvanorPayUserDetail(getIntent().getLongExtra("order_no", 0)));
    }

    /**
     * The text is formatted and set even when the line is hidden.
     */
    private void setLine(int id, boolean shown, int format, Object value) {
        TextView line = (TextView) findViewById(id);
        line.setVisibility(shown ? View.VISIBLE : View.GONE);
        line.setText(getString(format, value));
    }

    private static String fee(int cents) {
        // Converts cents to yuan with two decimals, e.g. 1250 gives ¥12.50; the default locale
        // chooses the decimal mark.
        return String.format(Locale.getDefault(), "¥%1$.2f", cents * 0.01);
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        if (data instanceof ObvanorPayDetailDto) {
            ObvanorPayDetailDto pay = (ObvanorPayDetailDto) data;
            ((TextView) findViewById(R.id.paydetail_tv_state)).setText(pay.getPayState());
            setLine(R.id.paydetail_tv_total, true, R.string.paydetail_total, fee(pay.totalFee));
            // The discount line shows only when hasDiscount() holds, while the total and actual
            // lines always show.
            setLine(R.id.paydetail_tv_discount, pay.hasDiscount(), R.string.paydetail_discount, fee(pay.discountFee));
            setLine(R.id.paydetail_tv_actual, true, R.string.paydetail_actual, fee(pay.actualFee));
            setLine(R.id.paydetail_tv_order, true, R.string.paydetail_order_no, Long.toString(pay.orderNo));
            setLine(R.id.paydetail_tv_time, true, R.string.paydetail_time, DateUtils2.formatMillis("yyyy/MM/dd HH:mm", pay.createTime));
            setLine(R.id.paydetail_tv_remark, pay.showRemark(), R.string.paydetail_remark, pay.userTableNoRemark);
            setLine(R.id.paydetail_tv_reject, pay.showReject(), R.string.paydetail_reject, pay.getRejectRemark());
        }
    }

    @Override
    public void onError(ApiResult result) {
        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        if (!fromList) {
            // Opens OrderActivity with 1 and null before closing. CLEAR_TOP together with
            // SINGLE_TOP reuses an order screen already in the task and drops whatever lies above
            // it, instead of stacking a new one.
            startActivity(OrderActivity.createIntent(this, 1, null)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        super.finish();
    }
}
