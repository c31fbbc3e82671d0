/*
 * Hosts the order tab: three sub-lists (new, pending, confirm) switched by buttons, plus refunding
 * and complete pages in separate layouts, and a badge built from the presenters' positions.
 * initViews wires the views and presenters, then registers two receivers: OrderReceiver on the
 * local broadcaster and ScreenOnReceiver on the activity. Both receivers write into the fields
 * here. A reload requested while the tab is not shown is recorded in a dirty flag, and
 * refreshPendingTabs applies those flags when the page is activated or resumed. onDetach
 * unregisters both receivers and stops the presenters.
 */
package com.obvanor.tasty.business.common.main.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.operator.complete.CompletePage;
import com.obvanor.tasty.business.operator.orderlist.refunding.RefundingListController;
import com.obvanor.tasty.business.operator.intime.ConfirmOrderPresenter;
import com.obvanor.tasty.business.operator.intime.NewOrderListPresenter;
import com.obvanor.tasty.business.operator.intime.PendingOrderListPresenter;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.push.message.PushMessage;

/**
 * Serves as the swipe-refresh listener of the three sub-list presenters and as the click listener
 * of the three sub-list buttons.
 */
public class OrderTabFragment extends TabFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private LocalBroadcastManager broadcaster;

    NewOrderListPresenter newOrdersView;
    PendingOrderListPresenter pendingOrdersView;
    ConfirmOrderPresenter confirmOrdersView;
    Button newOrdersButton;
    Button pendingOrdersButton;
    Button confirmOrdersButton;
    ViewGroup newOrdersLayout;
    ViewGroup refundingLayout;
    ViewGroup completeLayout;
    CompletePage completeOrdersView;
    RefundingListController refundOrdersView;
    /**
     * Each flag is set when a reload is requested while the tab is not showing; refreshPendingTabs
     * clears each flag before applying its reload.
     */
    boolean newOrdersDirty = false;
    boolean pendingOrdersDirty = false;
    boolean confirmOrdersDirty = false;
    boolean refundOrdersDirty = false;
    boolean completeOrdersDirty = false;
    /**
     * Passed as the argument of deferred reloads. ScreenOnReceiver sets it false and
     * refreshPendingTabs restores it to true after using it, so only the first batch of deferred
     * reloads after a screen-on gets false.
     */
    boolean firstLoad = true;
    private BroadcastReceiver screenReceiver;

    /**
     * Sum of the three sub-list presenters' positions, recomputed only in updateTabBadge; zero
     * means no badge.
     */
    private int badgeCount = 0;

    public static CharSequence getTabTitle(Context context) {
        return context.getString(R.string.b_order);
    }

    public static Drawable getTabIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_order_normal);
    }

    public static Drawable getTabSelectedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_order_selected);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_ordero;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // OrderReceiver and ScreenOnReceiver read these layouts and buttons, so they are assigned
        // before either receiver is registered.
        newOrdersLayout = findView(R.id.order_rlyt_b_in_time);
        refundingLayout = findView(R.id.order_rlyt_b_refunding);
        completeLayout = findView(R.id.order_rlyt_b_complete);
        newOrdersButton = findView(R.id.btn_new_orders_new);
        pendingOrdersButton = findView(R.id.btn_pending_orders_new);
        confirmOrdersButton = findView(R.id.btn_confirm_orders_new);

        newOrdersButton.setOnClickListener(this);
        pendingOrdersButton.setOnClickListener(this);
        confirmOrdersButton.setOnClickListener(this);
        //刚进来默认为进行中选中状态
        newOrdersButton.setSelected(true);
        pendingOrdersButton.setSelected(false);
        confirmOrdersButton.setSelected(false);

        broadcaster = LocalBroadcastManager.getInstance(getContext());

        // All five page objects are built over the fragment's root view, so getView() has to be
        // available when initViews runs.
        newOrdersView = new NewOrderListPresenter(getView(), getActivity());
        pendingOrdersView = new PendingOrderListPresenter(getView(), getActivity());
        confirmOrdersView = new ConfirmOrderPresenter(getView(), getActivity());
        newOrdersView.setRefreshListener(this);
        pendingOrdersView.setRefreshListener(this);
        confirmOrdersView.setRefreshListener(this);

        completeOrdersView = new CompletePage(getView(), getActivity());
        refundOrdersView = new RefundingListController(getView(), getActivity());

        orderReceiver = new OrderReceiver(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvanor.tasty.action.ACTION_ORDER_IN_TIME");
        filter.addAction("com.obvanor.tasty.action.ACTION_ORDER_REFUNDING");
        filter.addAction("com.obvanor.tasty.action.ACTION_ORDER_COMPLETE");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOGIN");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_NEW_ORDER");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_PENDING_ORDER");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_CONFIRM_ORDER");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_REFUND_ORDER");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_COMPLETE_ORDER");
        filter.addAction("com.obvanor.tasty.action.ACTION_ORDER_MESSAGE_B");
        // Unregistered in onDetach, which then sets broadcaster to null.
        broadcaster.registerReceiver(orderReceiver, filter);

        // When opened from a push notification, the new-order position is seeded with the pending
        // counts of new and return notifications (for example 3 and 1 give 4). The badge is then
        // recomputed, return-order notifications are cancelled, and refreshOnShow is set.
        PushMessage msg = getActivity().getIntent().getParcelableExtra("message");
        if (msg != null) {
            newOrdersView.setPosition(PushNotifications.getPendingCount(getContext(), NotificationType.B_NEW_ORDER) +
                    PushNotifications.getPendingCount(getContext(), NotificationType.B_RETURN_ORDER));
            updateTabBadge();
            openReturnOrderPage();
            refreshOnShow = true;
        }
        registerScreenReceiver();
    }

    /**
     * Set when the page is activated, resumed or opened from a notification, and set by
     * OrderReceiver to whether the tab was showing when a push message arrived.
     */
    boolean refreshOnShow = false;

    @Override
    public void setSelectedPosition(int selectedPosition) {
        super.setSelectedPosition(selectedPosition);
        // Once the user moves to another tab after the flag was set while a badge shows, all three
        // positions reset to zero and the badge clears. The flag is cleared as well, so this
        // happens once per setting.
        if (refreshOnShow && !isCurrentPage() && hasPendingNotice()) {
            refreshOnShow = false;
            newOrdersView.setPosition(0);
            pendingOrdersView.setPosition(0);
            confirmOrdersView.setPosition(0);
            updateTabBadge();
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        //默认显示新订单页面
        newOrdersView.showLayout();
        pendingOrdersView.hideLayout();
        confirmOrdersView.hide();
        newOrdersView.setVisibleToUser(true);
    }

    @Override
    public void onPageDeselected(int selectedPage) {
        super.onPageDeselected(selectedPage);
        // Reacts only when the deselected page is this tab, scrolling the complete list back to
        // the top if its layout is the visible one.
        if (selectedPage == getPosition()) {
            if (completeLayout.getVisibility() == View.VISIBLE) {
                completeOrdersView.scrollToTop();
            }
        }
    }

    @Override
    protected void onPageActivated() {
        super.onPageActivated();
        refreshOnShow = true;
        refreshPendingTabs();
    }

    final void updateTabBadge() {
        // For example, positions 2, 1 and 0 give 3, which getPageTag returns as "3"; the local
        // ACTION_INVALIDATE_TAB broadcast announces that the tag has changed.
        badgeCount = newOrdersView.getPosition() + pendingOrdersView.getPosition() + confirmOrdersView.getPosition();
        broadcaster.sendBroadcast(new Intent("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB"));
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenOnReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Screen-on is a system broadcast, so this receiver is registered through the activity
        // rather than the local broadcaster.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getActivity().registerReceiver(screenReceiver, filter);
    }

    private void openReturnOrderPage() {
        // Only return-order notifications are cancelled; new-order notifications are left in
        // place.
        PushNotifications.cancelByType(getContext(), NotificationType.B_RETURN_ORDER);
    }

    /**
     * Each dirty flag is cleared before its reload runs, and the reloads pass firstLoad, which is
     * false only right after a screen-on. Every call ends by restoring firstLoad and cancelling
     * return-order notifications, even when no flag was set.
     */
    private void refreshPendingTabs() {
        if (newOrdersDirty) {
            newOrdersDirty = false;
            newOrdersView.setVisibleToUser(firstLoad);
        }
        if (pendingOrdersDirty) {
            pendingOrdersDirty = false;
            pendingOrdersView.setVisibleToUser(firstLoad);
        }
        if (confirmOrdersDirty) {
            confirmOrdersDirty = false;
            confirmOrdersView.onLoginChanged(firstLoad);
        }
        if (refundOrdersDirty) {
            refundOrdersDirty = false;
            refundOrdersView.refreshList(firstLoad);
        }
        if (completeOrdersDirty) {
            completeOrdersDirty = false;
            completeOrdersView.applyPending();
        }
        firstLoad = true;
        openReturnOrderPage();
    }

    @Override
    public boolean hasPendingNotice() {
        return getPageTag() != null;
    }

    @Override
    public String getPageTag() {
        // The tag is the decimal badge count, or null when the count is zero, which is what
        // hasPendingNotice tests.
        return badgeCount == 0 ? null : Integer.toString(badgeCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_orders_new:
                // Clicking the already selected button does nothing. Otherwise the selection
                // states are set so exactly one button is selected, and its list is shown and
                // reloaded while the other two are hidden.
                if (!newOrdersButton.isSelected()) {
                    newOrdersButton.setSelected(true);
                    pendingOrdersButton.setSelected(false);
                    confirmOrdersButton.setSelected(false);

                    newOrdersView.showLayout();
                    newOrdersView.setVisibleToUser(true);
                    pendingOrdersView.hideLayout();
                    confirmOrdersView.hide();
                }
                break;
            case R.id.btn_pending_orders_new:
                if (!pendingOrdersButton.isSelected()) {
                    newOrdersButton.setSelected(false);
                    pendingOrdersButton.setSelected(true);
                    confirmOrdersButton.setSelected(false);

                    newOrdersView.hideLayout();
                    pendingOrdersView.showLayout();
                    pendingOrdersView.setVisibleToUser(true);
                    confirmOrdersView.hide();
                }
                break;
            case R.id.btn_confirm_orders_new:
                if (!confirmOrdersButton.isSelected()) {
                    newOrdersButton.setSelected(false);
                    pendingOrdersButton.setSelected(false);
                    confirmOrdersButton.setSelected(true);

                    newOrdersView.hideLayout();
                    pendingOrdersView.hideLayout();
                    // The confirm presenter uses show, hide and onLoginChanged where the other two
                    // presenters use showLayout, hideLayout and setVisibleToUser.
                    confirmOrdersView.show();
                    confirmOrdersView.onLoginChanged(true);
                }
                break;
        }
    }

    private BroadcastReceiver orderReceiver;

    @Override
    public void onDetach() {
        super.onDetach();
        // Both receivers are removed here, and broadcaster is nulled only after the local receiver
        // has been unregistered through it.
        broadcaster.unregisterReceiver(orderReceiver);
        broadcaster = null;
        getActivity().unregisterReceiver(screenReceiver);
        // Only the three sub-list presenters get the stopped flag; the refunding and complete
        // pages are left as they are.
        newOrdersView.stopped = true;
        pendingOrdersView.stopped = true;
        confirmOrdersView.stopped = true;
    }

    @Override
    public void onRefresh() {
        updateTabBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Deferred reloads run on resume only if this tab is the current page; otherwise they wait
        // for onPageActivated.
        if (isCurrentPage()) {
            refreshOnShow = true;
            refreshPendingTabs();
        }
    }
}
