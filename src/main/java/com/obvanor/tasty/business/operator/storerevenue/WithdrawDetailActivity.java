/*
 * Shows one store withdrawal record, fetched by the id passed in the "withdrawId" extra.
 * initContent reads the id and binds the views, and onAttachedToWindow creates the loading dialog
 * and starts the request. onSuccess then renders the returned detail. The dialog is shown and
 * hidden through showLoading and hideLoading, which record the change in two pending flags while
 * the activity is not resumed; onResume then applies them.
 */
package com.obvanor.tasty.business.operator.storerevenue;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.entity.store.withdraws.StoreWithdrawsDeatilDto;
import com.obvanor.tasty.widget.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WithdrawDetailActivity extends BaseActivity implements TaskListener {
    private WithdrawDetailActivity activity = this;

    private TextView applyAmountView;
    private TextView subsidyView;
    private TextView poundageView;
    private TextView amountView;
    private TextView statusTitleView;
    private TextView accountNoTitleView;
    private TextView timeTitleView;
    private TextView statusView;
    private TextView accountNoView;
    private TextView timeView;

    private long withdrawId;
    /**
     * Applied to the titles and values each time a detail is shown.
     */
    private final int grayColor = Color.parseColor("#666666");

    private LoadingDialog loadingDialog;
    /**
     * At most one of the two flags is true at a time, because each setter clears the other, so the
     * latest request wins.
     */
    private boolean pendingShow = false;
    private boolean pendingDismiss = false;

    private void loadDetail(long withdrawId) {
        showLoading();
        new ApiTask(activity).execute(RequestFactory.getWithdrawDetail(withdrawId));
    }

    private void showDetail(StoreWithdrawsDeatilDto withdraw) {
        // Each amount is multiplied by 0.01 and printed with two decimals, e.g. applyAmount 12345
        // shows "123.45".
        applyAmountView.setText(String.format(Locale.getDefault(), "%1$.2f", withdraw.applyAmount * 0.01));
        subsidyView.setText(String.format(Locale.getDefault(), "%1$.2f", withdraw.subsidy * 0.01));
        poundageView.setText(String.format(Locale.getDefault(), "%1$.2f", withdraw.poundage * 0.01));
        // The net amount is formatted the same way, then inserted as the argument of the
        // spending_money string resource.
        amountView.setText(String.format(Locale.getDefault(), getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", withdraw.amount * 0.01)
        ));

        statusTitleView.setTextColor(grayColor);
        accountNoTitleView.setTextColor(grayColor);
        timeTitleView.setTextColor(grayColor);
        statusView.setTextColor(grayColor);
        accountNoView.setTextColor(grayColor);
        timeView.setTextColor(grayColor);

        // Status 0, 1 and 2 each pick their own string resource; any other value leaves the status
        // text as it was.
        switch (withdraw.withdrawStatus) {
            case 0:
                statusView.setText(getString(R.string.withdraws_detail_status_faild));
                break;
            case 1:
                statusView.setText(getString(R.string.withdraws_detail_status_withdrawing));
                break;
            case 2:
                statusView.setText(getString(R.string.withdraws_detail_status_succeed));
                break;
            default:
                break;
        }
        accountNoView.setText(withdraw.accountNo);
        // createTime is treated as milliseconds since the epoch and formatted with the
        // date_format_withdraws pattern in the default locale.
        SimpleDateFormat formatDate = new SimpleDateFormat(getString(R.string.date_format_withdraws), Locale.getDefault());
        timeView.setText(formatDate.format(new Date(withdraw.createTime)));
    }

    // Defers the dialog change to onResume when the activity is not in the foreground
    private void showLoading() {
        if (isResumed()) {
            loadingDialog.show();
        } else {
            pendingShow = true;
            pendingDismiss = false;
        }
    }

    private void hideLoading() {
        if (isResumed()) {
            loadingDialog.dismiss();
        } else {
            pendingShow = false;
            pendingDismiss = true;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawdetail);
        // A missing extra yields 0, which closes the screen; finish() does not stop this method,
        // so the views below are still bound.
        withdrawId = getIntent().getLongExtra("withdrawId", 0L);//never be null
        if (withdrawId == 0L) {
            finish();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.withdrawslist_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        applyAmountView = (TextView) findViewById(R.id.withdrawsdetail_tv_apply_amount);
        subsidyView = (TextView) findViewById(R.id.withdrawsdetail_tv_subsidy);
        poundageView = (TextView) findViewById(R.id.withdrawsdetail_tv_poundage);
        amountView = (TextView) findViewById(R.id.withdrawsdetail_tv_amount);
        statusTitleView = (TextView) findViewById(R.id.withdrawsdetail_tv_status_title);
        accountNoTitleView = (TextView) findViewById(R.id.withdrawsdetail_tv_no_title);
        timeTitleView = (TextView) findViewById(R.id.withdrawsdetail_tv_time_title);
        statusView = (TextView) findViewById(R.id.withdrawsdetail_tv_status);
        accountNoView = (TextView) findViewById(R.id.withdrawsdetail_tv_no);
        timeView = (TextView) findViewById(R.id.withdrawsdetail_tv_time);
    }

    @Override
    public void onError(ApiResult result) {
        // An error only hides the dialog; no message is shown and the request is not retried.
        hideLoading();
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        hideLoading();
        // The instanceof test already rejects null; a result of any other type only hides the
        // dialog.
        if (result != null && result instanceof StoreWithdrawsDeatilDto) {
            showDetail((StoreWithdrawsDeatilDto) result);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog is created before loadDetail calls showLoading, because showLoading and
        // hideLoading use it without a null check.
        loadingDialog = new LoadingDialog(activity);
        loadDetail(withdrawId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingShow) {
            // Each deferred show or dismiss is applied once, then both flags are cleared.
            loadingDialog.show();
        }
        // Both flags are checked on their own, but the setters keep at most one of them true, so
        // only one dialog call happens here.
        if (pendingDismiss) {
            loadingDialog.dismiss();
        }
        pendingShow = false;
        pendingDismiss = false;
    }
}
