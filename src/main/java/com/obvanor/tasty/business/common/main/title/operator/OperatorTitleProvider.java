/*
 * Builds and drives the title bars for the operator-side main tabs. onCreateView must run first:
 * it stores the context and inflates one title view per tab, and the other methods read those
 * fields. During a page scroll, onTransition cross-fades the two tabs' title views and the
 * container. onTransitionEnd then restores full opacity, or hides the container on the last page.
 * One shared click handler routes title taps to other screens, an order-type dropdown, or app
 * broadcasts.
 */
package com.obvanor.tasty.business.common.main.title.operator;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.common.main.title.MainTitleProvider;
import com.obvanor.tasty.business.operator.edittasty.EditTastyActivity;
import com.obvanor.tasty.business.operator.operating.OperatingStatus;
import com.obvanor.tasty.business.operator.operatormodel.OperatorModelActivity;
import com.obvanor.tasty.business.operator.operatormodel.storetype.OperatorTypeActivity;
import com.obvanor.tasty.business.operator.search.SearchActivity;
import com.obvanor.tasty.business.operator.search.param.OrderType;
import com.obvanor.tasty.business.operator.storecard.StoreCardActivity;
import com.obvanor.tasty.business.operator.ordertype.OrderTypePopup;
import com.obvanor.tasty.prefs.AppPrefs;

public class OperatorTitleProvider extends MainTitleProvider implements View.OnClickListener {
    /**
     * Set only in onCreateView; the inflaters, preferences and startActivity calls all depend on
     * it.
     */
    private Context context;

    private View managerTitleView;
    private TextView headText;
    private View orderTitleView;
    private TextView orderHeadText;//进行中订单，退款中订单，已结束订单
    /**
     * Created on the first tap of the order heading and reused after that, so the search button
     * and the option clicks can see whether it exists or is showing.
     */
    private OrderTypePopup orderDialog;
    private View payTitleView;
    private View messageTitleView;

    /**
     * Every title widget, and the order popup, is given this same listener, so all taps arrive at
     * onClick below.
     */
    private OperatorTitleProvider clickListener = this;

    /**
     * Views are inflated using the container's layout params but not attached to it (attachToRoot
     * is false).
     */
    private void addManagerTitle(ViewGroup container) {
        managerTitleView = LayoutInflater.from(context).inflate(R.layout.item_main_title_manager, container, false);
        managerTitleView.findViewById(R.id.imtm_ibtn_perfect_authentication).setOnClickListener(clickListener);
        headText = (TextView)managerTitleView.findViewById(R.id.imtm_tv_head);
        // Shows the stored store status at once, before any status-change broadcast arrives.
        OperatingStatus.setStatusText(headText, AppPrefs.getStoreStatus(context));
        headText.setOnClickListener(clickListener);
        managerTitleView.findViewById(R.id.imtm_tv_add_tasty).setOnClickListener(clickListener);
    }

    private void addOrderTitle(ViewGroup container) {
        orderTitleView = LayoutInflater.from(context).inflate(R.layout.item_main_title_order, container, false);
        orderTitleView.findViewById(R.id.imbo_ibtn_search).setOnClickListener(clickListener);
        orderHeadText = (TextView)orderTitleView.findViewById(R.id.imbo_tv_head);
        orderHeadText.setOnClickListener(clickListener);
    }

    private void addPayTitle(ViewGroup container) {
        payTitleView = LayoutInflater.from(context).inflate(R.layout.item_main_title_pay, container, false);
        payTitleView.findViewById(R.id.pay_ibtn_search).setOnClickListener(clickListener);
    }

    private void addMessageTitle(ViewGroup container) {
        messageTitleView = LayoutInflater.from(context).inflate(R.layout.item_main_title_message, container, false);
    }

    @Override
    public View getTabView(MainTab tab) {
        // Tabs with no matching case keep null here, so callers must null-check the result.
        View view = null;
        switch (tab) {
            case MANAGER:
                view = managerTitleView;
                break;
            case ORDER:
                view = orderTitleView;
                break;
            case PAY:
                view = payTitleView;
                break;
            case MESSAGE:
                view = messageTitleView;
                break;
        }
        return view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();
        // This action is the one added in registerActions, so it is the only broadcast that
        // changes anything here.
        if ("com.obvanor.tasty.action.ACTION_OPERATING_STATUS_CHANGEED".equals(action)) {
            // If the extra is missing, status 1 is used. headText must already exist, so this
            // relies on onCreateView having run.
            int status = intent.getIntExtra("status", 1);
            OperatingStatus.setStatusText(headText, status);
        }
    }

    @Override
    public void onCreateView(Context context, ViewGroup container) {
        // The four titles are built in a fixed order. After this, getTabView returns a view for
        // each of the four operator tabs.
        this.context = context;

        addManagerTitle(container);
        addOrderTitle(container);
        addPayTitle(container);
        addMessageTitle(container);
    }

    @Override
    public void registerActions(IntentFilter filter) {
        super.registerActions(filter);

        filter.addAction("com.obvanor.tasty.action.ACTION_OPERATING_STATUS_CHANGEED");
    }

    @Override
    public void onTransition(ViewGroup container, int from, int to, float offset, int total, MainTab fromTab, MainTab toTab) {
        // Either tab may map to null; the null checks below skip those views.
        View fromTitleView = getTabView(fromTab);
        View toTitleView = getTabView(toTab);

        if (fromTitleView != null) {
            // Source and target alphas always sum to 1. At offset 0.25 the source is at 0.25 and
            // the target at 0.75.
            fromTitleView.setAlpha(offset);
        }
        if (toTitleView != null) {
            toTitleView.setAlpha(1 - offset);
        }
        // Made visible on every scroll step, because onTransitionEnd may have set the container to
        // GONE on the last page.
        container.setVisibility(View.VISIBLE);

        // With total 4, scrolling from page 2 to page 3 sets withPayTitle, and scrolling from page
        // 3 back to page 2 sets withoutPayTitle. Every other pair of pages leaves the container
        // alpha as it is.
        boolean withPayTitle = (from == total - 2 && to == total - 1);
        boolean withoutPayTitle = (from == total - 1 && to == total - 2);

        if (withPayTitle) {
            container.setAlpha(offset);
        }
        if (withoutPayTitle) {
            container.setAlpha(1 - offset);
        }
    }

    @Override
    public void onTransitionEnd(ViewGroup container, int position, int total, MainTab tab) {
        // True only when the final page is the last one; on that page the whole title container is
        // hidden.
        boolean withoutPayTitle = (position == total - 1);
        View currentTitleView = getTabView(tab);

        if (currentTitleView != null) {
            currentTitleView.setAlpha(1f);
        }
        if (withoutPayTitle) {
            container.setVisibility(View.GONE);
        }
        else {
            // Alpha is reset because a partial fade during the scroll could have left the
            // container semi-transparent.
            container.setAlpha(1f);
            container.setVisibility(View.VISIBLE);;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //经营管理
            case R.id.imtm_ibtn_perfect_authentication:
                context.startActivity(new Intent(context, StoreCardActivity.class));
                break;
            case R.id.imtm_tv_head:
                // A stored biz type of 0 opens the first-time type setup. Types 1 and 2 open the
                // model screen. Any other value does nothing.
                int type = AppPrefs.getStoreBizType(context);
                if (type == 0) {
                    context.startActivity(new Intent(context, OperatorTypeActivity.class).putExtra("is_first_set",true));
                } else if (type == 1 || type == 2) {
                    context.startActivity(new Intent(context, OperatorModelActivity.class));
                }
                break;
            case R.id.imtm_tv_add_tasty:
                context.startActivity(new Intent(context, EditTastyActivity.class).putExtra("edittype",true));
                break;
            //订单
            case R.id.imbo_tv_head:
                // The popup gets this same listener, so clicks on its options come back into this
                // switch.
                if(orderDialog == null) {
                    orderDialog = new OrderTypePopup(context, clickListener);
                }
                orderDialog.showAsDropDown(v);
                break;
            case R.id.imbo_ibtn_search:
                // The search only opens when the order dropdown is not open.
                if(orderDialog == null || !orderDialog.isShowing()) {
                    SearchActivity.start(context, OrderType.ORDER_NORMAL);
                }
                break;
            //支付
            case R.id.pay_ibtn_search:
                SearchActivity.start(context, OrderType.ORDER_PAY);
                break;
            // Each option broadcasts its order action, sets the heading text to match, and closes
            // the dropdown. This branch runs only when orderDialog exists.
            case R.id.pot_rbtn_order_in_time://进行中订单
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_ORDER_IN_TIME");
                orderHeadText.setText("进行中订单");
                orderDialog.dismiss();
                break;
            case R.id.pot_rbtn_order_refunding://退款中订单
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_ORDER_REFUNDING");
                orderHeadText.setText("退款中订单");
                orderDialog.dismiss();
                break;
            case R.id.pot_rbtn_order_complete://已结束订单
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_ORDER_COMPLETE");
                orderHeadText.setText("已结束订单");
                orderDialog.dismiss();
                break;
        }
    }
}
