/*
 * Shows the store's balance and a paged list of income and expense details, and drives withdrawal
 * and account binding. Every request runs through ApiTask with this activity as listener, and
 * onSuccess dispatches on the tag. "balance" refreshes the header and the cached revenue,
 * "details" fills or extends the adapter, and "bind_sms" opens VerifyActivity. Withdrawing and
 * binding both end by reloading the balance, and a withdrawal also restarts the details from the
 * first page.
 */
package com.obvanor.tasty.business.operator.storerevenue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.storerevenue.adapter.OnLoadMoreListener;
import com.obvanor.tasty.business.operator.storerevenue.adapter.StoreIaeAdapter;
import com.obvanor.tasty.business.operator.storerevenue.dialog.WithdrawCallback;
import com.obvanor.tasty.business.operator.storerevenue.dialog.WithdrawDialog;
import com.obvanor.tasty.entity.store.withdraws.StoreRevenueDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

/**
 * 门店收益：余额、提现、提现账号绑定、提现记录入口和收支明细（分页）。
 * "phone" 是绑定账号时接收验证码的手机号。
 */
public class RevenueActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, WithdrawCallback, TaskListener {

    private RevenueActivity activity = this;

    private TextView withdrawView;
    private TextView settledView;
    private TextView dealingView;
    private TextView lastWithdrawView;
    private TextView accountView;
    private Button withdrawButton;
    private View bindLayout;
    private EditText accountEdit;
    private EditText nameEdit;

    private String phone;
    private StoreRevenueDto revenue;
    private WithdrawDialog withdrawDialog;
    /**
     * Field initializers run in declaration order, so activity already refers to this when the
     * adapter is built.
     */
    private StoreIaeAdapter adapter = new StoreIaeAdapter(activity);
    /**
     * Next page of details to request, 1-based; it advances only after a list arrives.
     */
    private int page = 1;
    /**
     * Serves both as the request size and as the count a page must reach to be passed to the
     * adapter as not the last one.
     */
    private int pageSize = 10;

    private void loadBalance() {
        new ApiTask(activity).execute(RequestFactory.getStoreBalance().setTag("balance"));
    }

    private void loadDetails() {
        new ApiTask(activity).execute(RequestFactory.getAccountDetails(page, pageSize).setTag("details"));
    }

    private void showRevenue(StoreRevenueDto dto) {
        // Cached so the withdraw click can recheck canWithdraw against the latest balance.
        revenue = dto;
        withdrawView.setText(dto.getWithdraw(activity));
        settledView.setText(dto.getSettled(activity));
        dealingView.setText(dto.getDealing(activity));
        lastWithdrawView.setText(dto.getLastWithdrawTime(activity));
        // When an account still needs binding, the account text is cleared and the bind form is
        // shown; a null realname prints as an empty suffix.
        accountView.setText(dto.needSetAccount() ? "" : dto.accountNo + " " + (dto.realname == null ? "" : dto.realname));
        bindLayout.setVisibility(dto.needSetAccount() ? View.VISIBLE : View.GONE);
        withdrawButton.setEnabled(dto.canWithdraw());
    }

    /**
     * The SMS code is sent first; VerifyActivity starts its countdown as it opens and binds the
     * account with the code.
     */
    private void bindAccount() {
        // Only checks that both fields are non-blank; their values are read again when the SMS
        // succeeds and passed on to VerifyActivity.
        if (StringUtils.isEmpty(accountEdit.getText().toString().trim())) {
            showError(getString(R.string.revenue_account_hint));
        } else if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showError(getString(R.string.revenue_name_hint));
        } else {
            new ApiTask(activity).execute(RequestFactory.sendBindSms("86", phone).setTag("bind_sms"));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_revenue);
        setupToolbar(R.id.revenue_toolbar);
        phone = getIntent().getStringExtra("phone");

        withdrawView = (TextView) findViewById(R.id.revenue_tv_withdraw);
        settledView = (TextView) findViewById(R.id.revenue_tv_settled);
        dealingView = (TextView) findViewById(R.id.revenue_tv_dealing);
        lastWithdrawView = (TextView) findViewById(R.id.revenue_tv_last_withdraw);
        accountView = (TextView) findViewById(R.id.revenue_tv_account);
        withdrawButton = (Button) findViewById(R.id.revenue_btn_withdraw);
        bindLayout = findViewById(R.id.revenue_llyt_bind);
        accountEdit = (EditText) findViewById(R.id.revenue_edt_account);
        nameEdit = (EditText) findViewById(R.id.revenue_edt_name);

        // Stays disabled until a balance arrives and showRevenue sets it from canWithdraw.
        withdrawButton.setEnabled(false);
        withdrawButton.setOnClickListener(activity);
        findViewById(R.id.revenue_btn_bind).setOnClickListener(activity);
        findViewById(R.id.revenue_tv_withdraws).setOnClickListener(activity);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.revenue_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Both requests are started together and handled independently by their tags.
        loadBalance();
        loadDetails();
    }

    @Override
    public void onWithdrawn() {
        loadBalance();
        // Resetting page makes the next details result replace the list instead of appending to
        // it.
        page = 1;
        loadDetails();
    }

    @Override
    public void loadMore() {
        // Requests the current value of page, which already points past the last page received.
        loadDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VerifyActivity answers RESULT_OK once the account is bound.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadBalance();
        }
    }

    @Override
    public void onError(ApiResult result) {
        // Failed detail loads are silent and leave page unchanged, so the next loadMore retries
        // the same page.
        if (!"details".equals(result.getTag())) {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        if ("balance".equals(tag)) {
            if (result instanceof StoreRevenueDto) {
                showRevenue((StoreRevenueDto) result);
            }
        } else if ("details".equals(tag)) {
            if (result instanceof List) {
                List list = (List) result;
                // A page shorter than pageSize is the last one.
                if (page == 1) {
                    // Example with pageSize 10: page 1 returns 10 items, so the list is replaced
                    // with more flagged and page becomes 2. Page 2 then returns 4 items, which are
                    // appended with no more flagged, and page becomes 3.
                    adapter.setItems(list, list.size() >= pageSize);
                } else {
                    adapter.appendItems(list, list.size() >= pageSize);
                }
                page++;
            }
        } else if ("bind_sms".equals(tag)) {
            // The account number travels as the "email" extra; request code 1 is what
            // onActivityResult waits for.
            startActivityForResult(new Intent(activity, VerifyActivity.class)
                    .putExtra("phone", phone)
                    .putExtra("email", accountEdit.getText().toString().trim())
                    .putExtra("name", nameEdit.getText().toString().trim()), 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revenue_btn_withdraw:
                // Guards against a missing or outdated balance in addition to the button's enabled
                // state.
                if (revenue != null && revenue.canWithdraw()) {
                    // Built on first use and reused for later withdrawals.
                    if (withdrawDialog == null) {
                        withdrawDialog = new WithdrawDialog(activity, activity);
                    }
                    withdrawDialog.show();
                }
                break;
            case R.id.revenue_btn_bind:
                bindAccount();
                break;
            case R.id.revenue_tv_withdraws:
                startActivity(new Intent(activity, WithdrawsListActivity.class));
                break;
        }
    }
}
