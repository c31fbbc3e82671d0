/*
 * Lists the user's coupons page by page and redeems coupon codes, or, when opened in selection
 * mode, lets the user pick one coupon from a list the caller passed in and returns it. In mode 1,
 * initContent calls loadCoupons, whose response comes back through onSuccess or onError. The
 * adapter asks for further pages through onLoadMoreLayout, and pull-to-refresh or a redemption
 * reset page to 1 and reload. In mode 2 no request is sent, taps toggle selectedCoupon, and
 * onBackPressed hands it back. The page counter is shared state: every request is tagged with it,
 * and it advances only when a list with a matching tag arrives.
 */
package com.obvanor.tasty.business.customer.coupon;

import am.widget.stateframelayout.StateFrameLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.customer.coupon.adapter.CouponListAdapter;
import com.obvanor.tasty.business.customer.coupon.adapter.CouponListener;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.entity.user.coupon.CouponDescDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TextView.OnEditorActionListener,
        CouponListener, TaskListener {

    private StateFrameLayout loadingFrame;
    private SwipeRefreshLayout refreshLayout;
    private EditText codeEdit;
    private Button convertButton;
    /**
     * Set in onLoadMoreLayout so that onError can reach the frame of the row that asked for the
     * next page. Being weak, it can read null, which the catch in onError absorbs.
     */
    private WeakReference<StateFrameLayout> stateFrameRef;

    /**
     * 当前显示模式（1：普通模式【查看优惠券列表、核销优惠码】；2：选择优惠券模式【选择一张优惠券】）
     */
    private int mode = 1;
    // 当前页面
    private int page = 1;
    private CouponListAdapter adapter;
    private CouponListActivity context = this;
    private CommonDialog loadingDialog;
    // 选择优惠券并返回结果
    private CouponDto selectedCoupon;
    private ShareDialog shareDialog;
    /**
     * Rule id of the highlighted coupon, or -1 for none. In mode 2 it starts from the intent's
     * "selected" long narrowed to int, so a missing extra gives 0.
     */
    private int selectedId = -1;

    /**
     * Runs after the field initializers, so context already holds this when the adapter is
     * created.
     */
    public CouponListActivity() {
        adapter = new CouponListAdapter(context);
    }

    /**
     * 显示提示dialog
     */
    private void showMessageDialog(String msg) {
        // The dialog is built and shown only while the activity is not finishing. One dialog is
        // reused and only its text changes between calls.
        if ((context != null) && (!context.isFinishing())) {
            if (loadingDialog == null) {
                loadingDialog = new CommonDialog(context, null, 2, true, null);
            }
            loadingDialog.setInfo(msg);
            loadingDialog.show();
        }
    }
    /**
     * 查询优惠券列表
     **/
    private void loadCoupons() {
        // Requests 20 coupons for the current page and tags the request with that page number. For
        // example, if a page 3 response arrives after a refresh has reset page to 1, onSuccess
        // sees tag 3 against page 1 and drops it.
        new ApiTask(context).execute(RequestFactory.getCouponList(page, 20).setTag(page));
    }
    /**
     * 检验并核销优惠券
     */
    private void convertCouponCode() {
        // An empty code is not sent: the user is warned, the field gets focus and the keyboard
        // opens. Otherwise the keyboard is hidden and the code is sent with the logged-in user's
        // id.
        if (codeEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.couponcode_not_be_null, Toast.LENGTH_SHORT).show();
            codeEdit.requestFocus();
            codeEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(context, codeEdit);
        } else {
            KeyboardUtils.hideKeyboard(context);
            new ApiTask(context).execute(RequestFactory.exchangeCoupon(codeEdit.getText().toString(),
                    TastyApplication.getLoginUserId()));
        }
    }
    /**
     * @param type      0:分享优惠券 1：转增优惠券
     * @param couponRuleId 分享、转增优惠券的id
     */
    public void showShareTransferDialog(int type, long couponRuleId) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context, null);
        }
        // Type 0 shares and type 1 transfers. Any other value leaves the dialog's earlier data in
        // place and still shows it.
        switch (type) {
            case 0:
                shareDialog.setShareData("couponShare", couponRuleId);
                break;
            case 1:
                shareDialog.setShareData("couponTransfer", couponRuleId);
                break;
        }
        shareDialog.show();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_couponlist);
        setupToolbar(R.id.coupon_toolbar);
        loadingFrame = (StateFrameLayout) findViewById(R.id.couponlist_sfl);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.couponlist_srl);
        RecyclerView rvOrder = (RecyclerView) findViewById(R.id.couponlist_rv);
        codeEdit = (EditText) findViewById(R.id.coupon_edit_code);
        convertButton = (Button) findViewById(R.id.coupon_btn_convert);
        LinearLayout codeLayout = (LinearLayout) findViewById(R.id.coupon_ly_code);
        TextView tvTitle = (TextView) findViewById(R.id.coupon_tv_title);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_couponlist_empty, loadingFrame, false);
        // The empty view was inflated against loadingFrame without attaching, so its layout params
        // come from that frame, which is what makes the FrameLayout.LayoutParams cast hold.
        loadingFrame.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());
        loadingFrame.a(new MaterialLoadingProgressDrawable(loadingFrame),
                ContextCompat.getDrawable(this, R.drawable.ic_loading_error), null);
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);
        rvOrder.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));
        rvOrder.setLayoutManager(new LinearLayoutManager(rvOrder.getContext()));
        rvOrder.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(context);
        convertButton.setOnClickListener(context);
        codeEdit.setOnEditorActionListener(context);
        // "ShowModel" defaults to 1, so a caller that passes nothing gets the list-and-redeem
        // mode.
        mode = getIntent().getIntExtra("ShowModel", 1);
        ArrayList<CouponDto> couponLists = getIntent().getParcelableArrayListExtra("couponlist");
        long id = getIntent().getLongExtra("selected", 0);
        if (mode == 1) {
            tvTitle.setText(getResources().getString(R.string.coupon_list_title));
            codeLayout.setVisibility(View.VISIBLE);
            loadCoupons();
        } else {
            tvTitle.setText(getResources().getString(R.string.coupon_title_select));
            codeLayout.setVisibility(View.GONE);
            selectedId = (int) id;
            // Mode 2 shows only the coupons the caller passed. hasMore is false, so no further
            // page is requested, and the preselected id is highlighted.
            adapter.setData(couponLists, false, selectedId);
        }
    }

    @Override
    public void onError(ApiResult result) {
        refreshLayout.setRefreshing(false);
        // Errors on the first page go to the main frame. Later pages go first to the frame saved
        // in onLoadMoreLayout; a null or cleared reference there only prints a stack trace before
        // the main frame is updated.
        if (page == 1) {
            loadingFrame.d();
        } else {
            try {
                stateFrameRef.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingFrame.b();
        }
        // A dialog is shown while the screen is in front, and a toast otherwise.
        if (isResumed()) {
            showMessageDialog(result.getMessage());
        } else {
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMoreLayout(StateFrameLayout sfl) {
        // page already points at the next page, because onSuccess advances it after each accepted
        // list.
        stateFrameRef = new WeakReference<>(sfl);
        loadCoupons();
    }

    @Override
    public void onDescClick(CouponDescDto entity) {
        if (mode == 1) {
            // Only in mode 1. A description with exactly one shop opens that shop directly; any
            // other count opens CouponEffectiveListActivity with the whole description.
            if (entity.items.size() == 1) {
                Intent intent = new Intent(context, MiniBlogActivity.class);
                intent.putExtra("shop_name", entity.items.get(0).desc);
                intent.putExtra("shop_id", entity.items.get(0).storeId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, CouponEffectiveListActivity.class).putExtra("effective", entity);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSendClick(CouponDto entity) {
        // A transfer is keyed by the coupon's couponId, whereas sharing in onShareClick uses
        // couponRuleId.
        showShareTransferDialog(1, entity.couponId);
    }

    @Override
    public void onCouponClick(CouponDto entity, int couponRuleId) {
        if (mode == 2) {
            // Tapping the chosen coupon again clears the choice, so back then returns no result.
            // For example, with selectedId 7, tapping rule 7 gives -1, and tapping rule 9 gives 9
            // and stores that coupon.
            if (selectedId == couponRuleId) {  // 取消选择
                selectedCoupon = null;
                selectedId = -1;
            } else {
                selectedCoupon = entity;
                selectedId = couponRuleId;
            }
            adapter.setSelectedCouponId(selectedId);
        }
    }

    @Override
    public void onSuccess(Object result, Object data) {
        refreshLayout.setRefreshing(false);
        loadingFrame.b();
        // A List result is a coupon page; any other non-null result is read as the redemption
        // reply map.
        if (result != null && result instanceof List) {// 查询优惠券列表
            if (data != null && data instanceof Integer && page == (Integer) data) {
                List<CouponDto> couponDtoList = (List<CouponDto>) result;
                // A full page of 20 counts as possibly having more, while 19 ends paging. When the
                // total is a multiple of 20, the extra request returns an empty list, which
                // appends nothing.
                boolean hasMore = couponDtoList.size() >= 20;
                // Page 1 replaces the adapter's data, so a refresh discards older pages. Later
                // pages append.
                if (page == 1) {
                    if (couponDtoList.size() <= 0) {
                        loadingFrame.e();
                    }
                    adapter.setData(couponDtoList, hasMore, selectedId);
                } else {
                    adapter.appendData(couponDtoList, hasMore, selectedId);
                }
                page++;
                // The count broadcast goes out only when coupons came back.
                if (couponDtoList.size() > 0){
                    TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
                }
            }
        } else if (result != null) {// 核销优惠券
            // The reply is a Gson map, whose numbers are Doubles; hence the cast of "success"
            // before comparing it with 1. Only a success clears the code field.
            String msg = ((LinkedTreeMap) result).get("msg").toString();
            if (isResumed()) {
                showMessageDialog(msg);
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            if ((Double) ((LinkedTreeMap) result).get("success") == 1) {
                codeEdit.setText("");
            }
            // Whatever the outcome, the list restarts from page 1, so the redeemed coupon shows
            // up.
            page = 1;
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
            loadCoupons();
        }
    }

    @Override
    public void onShareClick(CouponDto entity) {
        showShareTransferDialog(0, entity.couponRuleId);
    }

    /**
     * 选择模式下返回时带回所选优惠券
     */
    @Override
    public void onBackPressed() {
        // Only a selection in mode 2 sets RESULT_OK with the coupon under "result"; otherwise no
        // result is set here.
        if (mode == 2 && selectedCoupon != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("result", selectedCoupon);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
    /**
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_btn_convert:
                convertCouponCode();
                break;
        }
    }
    /**
     * 菜单加载
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon, menu);
        return true;
    }
    /**
     * 释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the reused dialog from outliving the activity's window.
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * 键盘监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, including the keyboard's action key, goes through the convert
        // button, so the empty-code check applies. Returning true consumes the event.
        convertButton.performClick();
        return true;
    }
    /**
     * 点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.coupon_action_help:
                H5HelpActivity.start(context, getString(R.string.to_coupon));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * 重新获取数据
     */
    @Override
    public void onRefresh() {
        // Refresh reloads only in mode 1. In mode 2 the list comes from the intent and there is
        // nothing to fetch.
        if (mode == 1) {
            page = 1;
            loadCoupons();
        }
    }
}
