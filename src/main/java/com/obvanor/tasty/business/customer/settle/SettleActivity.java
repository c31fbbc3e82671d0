/*
 * Runs the checkout screen for the dishes passed in the launching intent. It sends a settle
 * request built from the dish keys, quantities, distance and the current address and time picks,
 * then shows the returned SettleResultDto in a RecyclerView with a price bar and an order button.
 * Picks made in dialog fragments and child activities (address, time, meal count, option, coupon,
 * remark) are written back into that result, and a changed address reloads it. Submitting goes
 * through SubmitOrderDialog and then OrderPayActivity, after which OrderActivity is opened and
 * this screen finishes.
 */
package com.obvanor.tasty.business.customer.settle;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.ErrorCode;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.ResultTaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.addoreditaddress.AddOrEditAddressActivity;
import com.obvanor.tasty.business.customer.couponselect.CouponSelectActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.business.customer.orderpay.OrderPayActivity;
import com.obvanor.tasty.business.customer.settle.adapter.SettleInfoAdapter;
import com.obvanor.tasty.business.customer.settle.dialog.AddressDialogFragment;
import com.obvanor.tasty.business.customer.settle.dialog.BookTimeDialogFragment;
import com.obvanor.tasty.business.customer.settle.dialog.MealNumberDialogFragment;
import com.obvanor.tasty.business.customer.settle.dialog.OnAddressSelectedListener;
import com.obvanor.tasty.business.customer.settle.dialog.OnMealNumberSelectedListener;
import com.obvanor.tasty.business.customer.settle.dialog.OnOptionSelectedListener;
import com.obvanor.tasty.business.customer.settle.dialog.OnTimeSelectedListener;
import com.obvanor.tasty.business.customer.settle.dialog.OptionPickerDialogFragment;
import com.obvanor.tasty.business.customer.settle.dialog.StockRetryDialog;
import com.obvanor.tasty.business.customer.settle.dialog.StockRetryListener;
import com.obvanor.tasty.business.customer.settle.dialog.SubmitOrderDialog;
import com.obvanor.tasty.business.customer.settle.dialog.SubmitOrderListener;
import com.obvanor.tasty.business.customer.settle.holder.SettleCallback;
import com.obvanor.tasty.entity.order.ordering.OrderingDto;
import com.obvanor.tasty.entity.store.settle.BookTimeDto;
import com.obvanor.tasty.entity.store.settle.PurchaseDetailDto;
import com.obvanor.tasty.entity.store.settle.SettleResultDto;
import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

public class SettleActivity extends BaseActivity
        implements
        h,
        View.OnClickListener,
        OnAddressSelectedListener,
        OnTimeSelectedListener,
        OnMealNumberSelectedListener,
        SubmitOrderListener,
        OnOptionSelectedListener,
        StockRetryListener,
        SettleCallback,
        ResultTaskListener {
    /**
     * Alias of this activity, used as Context and as listener. Field initializers run in textual
     * order, so it must stay declared above adapter, which receives it.
     */
    private SettleActivity self = this;
    /**
     * Zero means no address chosen yet; submitOrder refuses to order while the result's address id
     * is 0. The server result may replace it in onResultSuccess.
     */
    private long addressId = 0;
    /**
     * Chosen delivery time sent with each settle request; it starts at 0 and is updated from the
     * result on load and after a stock check.
     */
    private long timestamp = 0;
    private int distance;
    private String purchaseDetail;
    /**
     * Parallel to purchaseNums: index i of both lists describes the same dish from the intent's
     * "data" list.
     */
    private ArrayList<Long> dishKeys = new ArrayList<>();
    private ArrayList<Integer> purchaseNums = new ArrayList<>();
    private StateFrameLayout stateLayout;
    private TextView priceView;
    private TextView infoView;
    private SettleResultDto settleResult;
    private Button orderButton;
    private ArrayList<BookTimeDto> bookTimes = new ArrayList<>();
    private ArrayList<String> featureNames = new ArrayList<>();
    /**
     * Current meal count, starting at 1 and clamped by checkMealNumber after each load.
     */
    private int mealNumber = 1;
    /**
     * Index into featureNames, starting at -1 and replaced by checkFeaturePosition after each
     * load.
     */
    private int featurePosition = -1;
    /**
     * Created on first time pick and reused for later picks.
     */
    private StockRetryDialog timeSelector;
    /**
     * Built once with this activity as its callback; the same adapter is refreshed with each new
     * result instead of being replaced.
     */
    private SettleInfoAdapter adapter = new SettleInfoAdapter(self);
    private String remark = "";
    /**
     * Created lazily in submitOrder and also dismissed after the pay screen returns.
     */
    private SubmitOrderDialog orderingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent's extras are read before super.onCreate, so the dish lists and purchaseDetail
        // are filled before anything later in creation needs them.
        Intent intent = getIntent();
        ArrayList<PurchaseDetailDto> list = intent.getParcelableArrayListExtra("data");
        distance = intent.getIntExtra("distance", 0);
        if (list != null && list.size() > 0) {
            for (PurchaseDetailDto dto : list) {
                dishKeys.add(dto.getDishKey());
                purchaseNums.add(dto.getPurchaseNum());
            }
            purchaseDetail = PurchaseDetailDto.getPurchaseDetail(list);
        } else {
            // With no dishes there is nothing to settle, so the screen returns RESULT_OK and
            // finishes at once.
            setResult(RESULT_OK);
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAddressSelected(AddressDto selected) {
        // The address dialog may still be showing when a pick arrives, including one that comes
        // back from the add-address screen, so it is found by its "address" tag and closed here.
        Fragment oldFragment = getFragmentManager().findFragmentByTag("address");
        if (oldFragment != null && oldFragment instanceof AddressDialogFragment) {
            ((AddressDialogFragment) oldFragment).dismiss();
        }
        // Only a different address id triggers a new settle request; the kept timestamp is sent
        // with it, and the toast prompts the user to choose the time again.
        if (addressId != selected.addressId) {
            addressId = selected.addressId;
            loadData();
            Toast.makeText(self, R.string.settle_toast_reselect_time, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTimeSelected(int position, int positionChild) {
        if (timeSelector == null) {
            timeSelector = new StockRetryDialog(self);
            timeSelector.setStockRetryListener(self);
        }
        // The request parameters and both new indices go to the retry dialog so it can run its own
        // stock check for the picked time.
        timeSelector.setRequestParams(addressId, dishKeys, purchaseNums, distance, purchaseDetail, position, positionChild);
        // The old location and position are read before setTimestamp below moves them, so the
        // dialog still holds the previous pick and can restore it through onStockRetryCancelled.
        timeSelector.setPositions(settleResult.getTimestampLocation(), settleResult.getTimestampPosition());
        timeSelector.setOrderId(settleResult.getTimestamp(position, positionChild));
        // Only the result object changes here; the timestamp field is updated later, in
        // onStockChecked.
        settleResult.setTimestamp(position, positionChild);
        // Item 0 is the adapter row that shows the time, meal count and option picks.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onMealSelected(int number) {
        mealNumber = number;
        settleResult.setMealNumberSelected(mealNumber);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onOptionSelected(int number) {
        featurePosition = number;
        settleResult.setFeaturePosition(featurePosition);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onStockChecked(SettleResultDto result, int group, int child) {
        // After a passed stock check the picked time becomes current: the result takes the new
        // indices and the dish surplus, and the timestamp field is copied back so later settle
        // requests send it.
        settleResult.setTimestamp(group, child);
        settleResult.setDishSurplus(result);
        timestamp = settleResult.getTimestamp();
        refreshView();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settle);
        setupToolbar(R.id.settle_toolbar);
        ((TextView) findViewById(R.id.settle_tv_title)).setText(getIntent().getStringExtra("name"));
        stateLayout = (StateFrameLayout) findViewById(R.id.settle_sfl_state);
        // The three drawables go to the state layout together with this activity as its click
        // listener, whose d callback retries the load.
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_empty));
        stateLayout.setOnStateClickListener(self);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.settle_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        recyclerView.setAdapter(adapter);
        priceView = (TextView) findViewById(R.id.settle_tv_price);
        infoView = (TextView) findViewById(R.id.settle_tv_info);
        orderButton = (Button) findViewById(R.id.settle_btn_ordering);
        orderButton.setOnClickListener(self);
        // The button stays disabled until refreshView finds a result that can be ordered.
        orderButton.setEnabled(false);
    }

    @Override
    public void onError(ApiResult result) {
        stateLayout.d();
        refreshView();
        // For ErrorCode.CODE_0102 only a toast is shown and the screen stays open; any other error
        // closes the screen with RESULT_CANCELED.
        if (result.getCode() == ErrorCode.CODE_0102.getCode()) {
            Toast.makeText(SettleActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // A dialog is shown only while the activity is resumed; otherwise the message falls
            // back to a toast and the screen finishes right away.
            if (isResumed()) {
                new CommonDialog(SettleActivity.this, result.getMessage(), 2, true, new CommonDialogListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).show();
            } else {
                Toast.makeText(SettleActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object extra) {
        stateLayout.b();
        // The view is refreshed only for a SettleResultDto; other result types leave the labels
        // and button unchanged.
        if (result != null && result instanceof SettleResultDto) {
            refreshView();
        }
    }

    @Override
    public void onResultError(ApiResult result) {
        // A failed load drops the old result and both pick lists, so refreshView then clears the
        // labels and disables ordering.
        settleResult = null;
        bookTimes.clear();
        featureNames.clear();
    }

    @Override
    public void onResultSuccess(Object resultObject, Object extra) {
        settleResult = (SettleResultDto) resultObject;
        // The current address and time are handed to the new result, which may pick its own
        // values; both fields are then read back so they match what it settled on.
        settleResult.initData(addressId, timestamp);
        addressId = settleResult.getAddressId();
        timestamp = settleResult.getTimestamp();
        // Stored picks are checked against the new result: the meal count goes through
        // checkMealNumber and the option index through checkFeaturePosition, and the checked
        // values are written back both to the fields and to the result.
        mealNumber = settleResult.checkMealNumber(mealNumber);
        settleResult.setMealNumberSelected(mealNumber);
        featurePosition = settleResult.checkFeaturePosition(featurePosition);
        settleResult.setFeaturePosition(featurePosition);
        bookTimes.clear();
        // Lists are copied into the fields so the dialogs get a non-null list even when the result
        // has none.
        if (settleResult.getBookTime() != null) bookTimes.addAll(settleResult.getBookTime());
        featureNames.clear();
        if (settleResult.getFeature() != null) featureNames.addAll(settleResult.getFeature());
    }

    private void refreshView() {
        if (settleResult != null) {
            // The shown price is the total fee minus the coupon fee, times 0.01: a total of 2580
            // with a coupon of 500 gives 2080 * 0.01 = 20.80, formatted to two decimals and put
            // into the spending_money string.
            priceView.setText(settleResult.canOrder() ? String.format(Locale.getDefault(), getResources().getString(R.string.spending_money),
                    String.format(Locale.getDefault(), "%1$.2f", (settleResult.getTotalFee() - settleResult.getCouponFee()) * 0.01))
                    : null);
            // Exactly one of price and message is shown: the price when ordering is possible,
            // otherwise the settle message.
            infoView.setText(!settleResult.canOrder() ? settleResult.getSettleMessage() : null);
            orderButton.setEnabled(settleResult.canOrder());
        } else {
            priceView.setText(null);
            infoView.setText(null);
            orderButton.setEnabled(false);
        }
        // The adapter is always given the current result, null included, so its rows match the
        // price bar.
        adapter.setSettleResult(settleResult);
        adapter.setSendTime(TastyApplication.getImgServer(0));
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        stateLayout.c();
        loadData();
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
    }

    private void loadData() {
        if (TastyApplication.isLoggedIn()) {
            // The request carries the current address and time, so a reload after an address
            // change keeps the other picks. This activity receives every callback of the task.
            new ApiTask(self).execute(RequestFactory.settleOrder(addressId, timestamp, dishKeys, purchaseNums, distance, purchaseDetail));
        } else {
            // Logged-out users get no request, only a need-login broadcast.
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        stateLayout.c();
        loadData();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        stateLayout.d();
        sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
    }

    @Override
    public void d(StateFrameLayout layout) {
        stateLayout.c();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settle_btn_ordering:
                submitOrder();
                break;
        }
    }

    @Override
    public void onRemarkChanged(String remarkText) {
        // The remark is stored trimmed, passed to the order on submit and also forwarded to the
        // adapter's setStoreName.
        remark = remarkText.trim();
        adapter.setStoreName(remark);
    }

    @Override
    public void onAddressClick() {
        KeyboardUtils.hideKeyboard(self);
        // With a loaded result that has no saved addresses, the add-address screen opens under
        // request code 1 instead of the picker. Without a result, the picker opens with no
        // arguments.
        if (settleResult != null && settleResult.getAddressList().size() <= 0) {
            Intent intent = new Intent(self, AddOrEditAddressActivity.class);
            startActivityForResult(intent, 1);
        } else {
            // Each dialog fragment is shown the same way: any fragment under the same tag is
            // removed in the same transaction, so only one copy exists, and the transaction is put
            // on the back stack.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("address");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Create and show the dialog.
            AddressDialogFragment newFragment = new AddressDialogFragment();
            if (settleResult != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", settleResult.getAddressList());
                newFragment.setArguments(bundle);
            }
            newFragment.show(ft, "address");
        }
    }

    @Override
    public void onBookTimeClick() {
        KeyboardUtils.hideKeyboard(self);
        // Without a result, or when the result allows no time choice, only a toast is shown.
        if (settleResult == null || !settleResult.canSelectTime()) {
            Toast.makeText(self, R.string.no_send_time_to_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("time");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        BookTimeDialogFragment newFragment = new BookTimeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", bookTimes);
        // The current location and position let the time dialog open on the current pick.
        bundle.putInt("location", settleResult.getTimestampLocation());
        bundle.putInt("position", settleResult.getTimestampPosition());
        newFragment.setArguments(bundle);
        newFragment.show(ft, "time");
    }

    @Override
    public void onCouponClick() {
        if (settleResult != null) {
            startActivityForResult(CouponSelectActivity.createIntent(self, settleResult.getCouponList(), settleResult.getCouponId()), 3);
        }
    }

    @Override
    public void onNumberClick() {
        KeyboardUtils.hideKeyboard(self);
        // Without a result, or when the result allows no meal count choice, only a toast is shown.
        if (settleResult == null || !settleResult.canSelectMealNumber()) {
            Toast.makeText(self, R.string.no_meal_number_to_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("number");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        MealNumberDialogFragment newFragment = new MealNumberDialogFragment();
        if (settleResult != null) {
            Bundle bundle = new Bundle();
            // The dialog gets the largest meal count the result allows.
            bundle.putInt("number", settleResult.getMaxMealNumber());
            newFragment.setArguments(bundle);
        }
        newFragment.show(ft, "number");
    }

    @Override
    public void onTypeClick() {
        KeyboardUtils.hideKeyboard(self);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("type");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        OptionPickerDialogFragment newFragment = new OptionPickerDialogFragment();
        if (settleResult != null) {
            Bundle bundle = new Bundle();
            // No guard here: with a null result the option dialog opens with no arguments, and
            // otherwise it gets featureNames and the result's feature name as title.
            bundle.putStringArrayList("list", featureNames);
            bundle.putString("title", settleResult.getFeatureName());
            newFragment.setArguments(bundle);
        }
        newFragment.show(ft, "type");
    }

    private void submitOrder() {
        // An address id of 0 means none is chosen, so the user is asked to add one instead.
        if (settleResult.getAddressId() == 0) {
            Toast.makeText(self, R.string.add_address_info, Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(self, self.getResources().getString(R.string.user_tap_order_in_settle));
            if (orderingDialog == null) {
                orderingDialog = new SubmitOrderDialog(self, self);
            }
            // A dialog that is already showing blocks a second submit, so a repeated tap does not
            // send the order twice.
            if (!orderingDialog.isShowing()) {
                orderingDialog.submitOrder(settleResult.getAddressId(),
                        settleResult.getTimestamp(),
                        settleResult.getCouponId(),
                        dishKeys,
                        purchaseNums,
                        remark,
                        0,
                        mealNumber,
                        settleResult.getFeatureValue(featurePosition),
                        purchaseDetail);
            }
        }
    }

    @Override
    public void onOrderSubmitted(SubmitOrderDialog dialog, OrderingDto result) {
        // After a successful order, the dish-clear and count-refresh actions are broadcast before
        // payment opens under request code 2.
        sendAction("com.obvanor.tasty.action.ACTION_CLEAR_DISH");
        sendAction("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
        startActivityForResult(OrderPayActivity.createIntent(self, result.orderNo), 2);
    }

    @Override
    public void onOrderFailed(SubmitOrderDialog dialog, String errorCode, String errorMsg) {
        dialog.dismiss();
        Toast.makeText(self, errorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 ends the flow whatever the pay screen's result: the submit dialog closes,
        // RESULT_OK is set, the order list opens and this screen finishes.
        if (requestCode == 2) {
            orderingDialog.dismiss();
            setResult(RESULT_OK);
            OrderActivity.start(self);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            AddressDto address = data.getParcelableExtra("update_address");
            // The address saved on the add-address screen goes through the normal pick path, which
            // reloads the settlement.
            onAddressSelected(address);
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            long couponId = data.getLongExtra("selectedCouponId", 0);
            // setCoupon reports whether the coupon was applied; only then are the adapter's edge
            // rows refreshed and the price recomputed with the same formula as refreshView.
            if (settleResult != null && settleResult.setCoupon(couponId)) {
                adapter.refreshEdgeItems();
                priceView.setText(settleResult.canOrder() ? String.format(Locale.getDefault(), getResources().getString(R.string.spending_money),
                        String.format(Locale.getDefault(), "%1$.2f", (settleResult.getTotalFee() - settleResult.getCouponFee()) * 0.01))
                        : null);
            }
        }
    }

    @Override
    public void onStockRetryCancelled(int position, int positionChild) {
        // When the retry dialog is cancelled, the result is reset to the indices it passes back.
        settleResult.setTimestamp(position, positionChild);
        adapter.notifyItemChanged(0);
    }

    @Override
    protected void goBack() {
        super.goBack();
        MobclickAgent.onEvent(self, self.getResources().getString(R.string.user_tap_back_in_settle));
        // RESULT_OK is set after the base back handling and the back-tap analytics event.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked again on each resume, so logging out elsewhere sends the need-login
        // action when the user returns here.
        if (!TastyApplication.isLoggedIn()) {
            stateLayout.d();
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }
}
