/*
 * Hosts a search box whose query is sent through the presenter chosen for the order type passed in
 * the launch Intent. The presenter builds the request, listens to the ApiTask and supplies the
 * RecyclerView adapter. It reports back through PresenterCallback, where this activity only
 * toggles the empty view or shows an error. The activity owns the presenter's lifetime and
 * forwards onDestroy to it.
 */
package com.obvanor.tasty.business.operator.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.search.mvp.BasePresenter;
import com.obvanor.tasty.business.operator.search.mvp.PresenterCallback;
import com.obvanor.tasty.business.operator.search.mvp.PresenterFactory;
import com.obvanor.tasty.business.operator.search.param.OrderType;
import com.obvanor.tasty.util.KeyboardUtils;

/**
 * 商户订单 / 买单搜索：按输入内容查询，结果列表由对应类型的 presenter 提供
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, PresenterCallback {

    /**
     * Same object as this, passed wherever a Context or a listener is needed.
     */
    private SearchActivity activity = this;

    private EditText searchEdit;
    private TextView emptyView;
    private BasePresenter presenter;

    public static void start(Context context, OrderType orderType) {
        // The "order_type" extra key and the integer code must match what initContent reads back.
        context.startActivity(new Intent(context, SearchActivity.class).putExtra("order_type", orderType.getCode()));
    }

    private void search() {
        String content = searchEdit.getText().toString().trim();
        // Input is trimmed first, so whitespace alone counts as empty and only shows a toast
        // without sending a request.
        if (content.length() <= 0) {
            searchEdit.requestFocus();
            Toast.makeText(activity, R.string.osearch_empty_input, Toast.LENGTH_SHORT).show();
        } else {
            KeyboardUtils.hideKeyboard(activity);
            // Category 0 is every pick type, as the order lists ask for.
            new ApiTask(presenter).execute(presenter.request(content, (short) 0));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operator_search);
        setupToolbar(R.id.osearch_toolbar);
        // A missing extra falls back to the normal-order code; only the pay code switches the
        // hint, and every other code gets the order hint.
        int orderType = getIntent().getIntExtra("order_type", OrderType.ORDER_NORMAL.getCode());

        searchEdit = (EditText) findViewById(R.id.osearch_edt_content);
        emptyView = (TextView) findViewById(R.id.osearch_tv_empty);
        searchEdit.setHint(getString(orderType == OrderType.ORDER_PAY.getCode() ? R.string.osearch_pay_hint : R.string.osearch_order_hint));
        searchEdit.setOnEditorActionListener(activity);
        findViewById(R.id.osearch_btn_search).setOnClickListener(activity);

        // Must exist before the adapter is requested from it and before any search runs, since
        // search dereferences presenter.
        presenter = PresenterFactory.create(activity, orderType, activity);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.osearch_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(presenter.createAdapter());
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup runs before the base class tears down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, not only search or enter, triggers a search; returning true marks the
        // action as handled.
        search();
        return true;
    }

    @Override
    public void onClick(View v) {
        search();
    }

    @Override
    public void onEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(Object results, Object extraParam) {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(ApiResult apiResult) {
        showError(apiResult.getMessage());
    }
}
