/*
 * Holds integer store-status codes, sends a status change through
 * TastyApplication.sendLocalBroadcast, and maps a code to display text on a TextView.
 * broadcastStatus puts the code into an Intent under the int extra "status". setStatusText only
 * reads string resources and does not depend on broadcastStatus.
 */
package com.obvanor.tasty.business.operator.operating;

import android.content.Intent;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

public class OperatingStatus {

    public final static int STATUS_GROUP = 1;//装分组
    public final static int STATUS_REST = 2;//歇业中
    public final static int STATUS_CLEARING_UP = 3;//清盘中
    public final static int STATUS_NEED_OPENED = 4;//待开业
    public final static int STATUS_UPCOMING = 5;//即将开业
    /**
     * Codes 20 and 21 are distinct values but share one display label in setStatusText.
     */
    public final static int STATUS_GROUP_20 = 20;//暂停营业
    public final static int STATUS_GROUP_21 = 21;//暂停营业


    public static void broadcastStatus(int status) {
        // Receivers must filter on this exact action string and read the int extra "status".
        Intent intent = new Intent("com.obvanor.tasty.action.ACTION_OPERATING_STATUS_CHANGEED")
                .putExtra("status", status);
        TastyApplication.sendLocalBroadcast(intent);
    }

    public static void setStatusText(TextView storeStateView, int status) {
        // A null view returns without doing anything.
        if (null == storeStateView) {
            return;
        }
        // Each known code sets its own resource string. A code outside these seven falls to the
        // default branch.
        switch (status) {
            case STATUS_REST://歇业中
                storeStateView.setText(storeStateView.getResources().getString(R.string.store_status_rest));
                break;
            case STATUS_CLEARING_UP://清盘中
                storeStateView.setText(storeStateView.getResources().getString(R.string.store_status_winding_up));
                break;
            case STATUS_NEED_OPENED://待开业
                storeStateView.setText(storeStateView.getResources().getString(R.string.has_not_been_opened));
                break;
            case STATUS_UPCOMING://即将开业
                storeStateView.setText(storeStateView.getResources().getString(R.string.store_upcoming));
                break;
            case STATUS_GROUP://装分组
                storeStateView.setText(storeStateView.getResources().getString(R.string.manage_list));
                break;
            case STATUS_GROUP_20://暂停营业
                storeStateView.setText(storeStateView.getResources().getString(R.string.store_suspend_business));
                break;
            // Code 21 renders the same suspended-business string as 20.
            case STATUS_GROUP_21://暂停营业
                storeStateView.setText(storeStateView.getResources().getString(R.string.store_suspend_business));
                break;
            // Any unknown code, such as 0 or a negative value, clears the text instead of leaving
            // a previous label.
            default:
                storeStateView.setText("");
                break;
        }
    }
}
