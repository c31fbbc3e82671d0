/*
 * Shows the pay order list as a tab and keeps a pending flag that hasPendingNotice reports. A pay
 * push broadcast sets the flag, sends a tab-invalidate broadcast and reloads the list; the flag is
 * cleared when this tab becomes current. A status-refresh broadcast updates a single item instead
 * of the whole list. Opening the app from a notification cancels the pay notifications.
 */
package com.obvanor.tasty.business.common.main.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayDetailActivity;
import com.obvanor.tasty.business.operator.mazingpay.list.PayListController;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.push.message.PushMessage;

public class PayTabFragment extends TabFragment {

    private PayListController payListView;
    /**
     * Set only by a pay push broadcast and cleared only in setSelectedPosition while this tab is
     * current.
     */
    private boolean pendingUpdate = false;

    public static CharSequence getTabTitle(Context context) {
        return context.getString(R.string.obvanor_pay_tab_name);
    }

    public static Drawable getTabIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_pay_normal);
    }

    public static Drawable getTabSelectedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_pay_selected);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_pay;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        payListView = new PayListController(getView(), getActivity());
        // When launched from a push notification, a tab-invalidate broadcast is sent and pay-order
        // notifications are cancelled; pendingUpdate is left unchanged.
        PushMessage msg = getActivity().getIntent().getParcelableExtra("message");
        if (msg != null) {
            sendInvalidateTab();
            openObvanorPayPage();
        }
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        super.setSelectedPosition(selectedPosition);
        // Viewing the tab acknowledges the notice: the flag is cleared and a new invalidate
        // broadcast lets listeners re-read hasPendingNotice.
        if (isCurrentPage() && hasPendingNotice()) {
            pendingUpdate = false;
            sendInvalidateTab();
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // The first load passes true, while a push message reloads the list with false.
        payListView.refreshList(true);
    }

    @Override
    public void onPageDeselected(int selectedPage) {
        super.onPageDeselected(selectedPage);
        if (selectedPage == getPosition()) {
            payListView.scrollToTop();
        }
    }

    @Override
    public boolean hasPendingNotice() {
        return pendingUpdate;
    }

    private void openObvanorPayPage() {
        PushNotifications.cancelByType(getContext(), NotificationType.B_MAZINGPAY_ORDER);
    }

    private void sendInvalidateTab() {
        broadcast(new Intent("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB"));
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_REFRESH_MAZINGPAY_ORDER".equals(action)) {
            int status = PayDetailActivity.getStatusExtra(intent);
            // A status of -1 is skipped; any other value is passed to refreshItem.
            if (status != -1) {
                payListView.refreshItem(status);
            }
        } else if ("com.obvanor.tasty.action.ACTION_MAZINGPAY_ORDER_MESSAGE_B".equals(action)) {
            // The flag is set before the invalidate broadcast, so anything reacting to it sees the
            // pending notice.
            pendingUpdate = true;
            sendInvalidateTab();
            payListView.refreshList(false);
        }
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        // These are the two actions handled in onBroadcast.
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_MAZINGPAY_ORDER");
        filter.addAction("com.obvanor.tasty.action.ACTION_MAZINGPAY_ORDER_MESSAGE_B");
    }
}
