/*
 * Order-history row that turns numeric order status codes into localized labels and decides
 * whether a row shows a reject reason or a star rating. getOrderStatus maps each known code
 * through a switch to a string resource, and the instance overload applies it to this row's
 * status. showStars depends on showReject, so the two are never both true.
 */
package com.obvanor.tasty.entity.order.history;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.StringUtils;

public class HistoryDto {

    public String logoImg;
    public long createTime;
    public String rejectRemark;
    public long orderNo;
    public long storeId;
    public String storeName;
    public int serviceDay;
    public String topicImg;
    public int totalFee;
    public String deliveryTime;
    public long updateTime;
    public long uid;
    public int star;
    public long finishTime;
    public int status;
    public int currencyType;

    /**
     * Status codes the switch matches; the values have gaps, such as 10, 15, 20 and 23, so an
     * unlisted code like 12 falls to the default label.
     */
    private static final int Unknown = -100;
    private static final int Added = 10;
    private static final int Payed = 15;
    private static final int Accepted = 20;
    private static final int CookFinish = 23;
    private static final int Delivering = 25;
    private static final int StoreConfirmed = 30;
    private static final int UserConfirmed = 35;
    private static final int Commentaried = 40;
    private static final int AppliedRefund = 45;
    private static final int Refunding = 50;
    private static final int RefundFalse = 55;//拒绝退款
    private static final int RefundSucced = 60;
    private static final int Canceled = 65;

    /**
     * Each listed code returns its matching order_status_ string; any other value, including -100
     * and 0, returns order_status__100.
     */
    public static String getOrderStatus(Context context, int orderStatus) {
        String status;
        switch (orderStatus) {
            case Added:
                status = context.getString(R.string.order_status_10);
                break;
            case Payed:
                status = context.getString(R.string.order_status_15);
                break;
            case Accepted:
                status = context.getString(R.string.order_status_20);
                break;
            case CookFinish:
                status = context.getString(R.string.order_status_23);
                break;
            case Delivering:
                status = context.getString(R.string.order_status_25);
                break;
            case StoreConfirmed:
                status = context.getString(R.string.order_status_30);
                break;
            case UserConfirmed:
                status = context.getString(R.string.order_status_35);
                break;
            case Commentaried:
                status = context.getString(R.string.order_status_40);
                break;
            case AppliedRefund:
                status = context.getString(R.string.order_status_45);
                break;
            case Refunding:
                status = context.getString(R.string.order_status_50);
                break;
            case RefundFalse:
                status = context.getString(R.string.order_status_55);
                break;
            case RefundSucced:
                status = context.getString(R.string.order_status_60);
                break;
            case Canceled:
                status = context.getString(R.string.order_status_65);
                break;
            default:
                status = context.getString(R.string.order_status__100);
                break;
        }
        return status;
    }

    /**
     * Applies the static mapping to this row's own status, using the caller's context for
     * resources.
     */
    public String getOrderStatus(Context context) {
        return getOrderStatus(context, status);
    }

    /**
     * Uses the application-wide context, not a passed one, to load the fallback text when
     * StringUtils.isEmpty reports rejectRemark empty; otherwise it returns the remark unchanged.
     */
    public String getRejectRemark() {
        if (StringUtils.isEmpty(rejectRemark)) {
            return TastyApplication.getContext().getString(R.string.order_is_cancel_by_self);
        }
        return rejectRemark;
    }

    /**
     * The literals match Canceled, RefundSucced, AppliedRefund and Refunding; RefundFalse (55) is
     * not among them, so a refused refund shows no reject reason.
     */
    public boolean showReject() {
        if (status == 65 || status == 60 || status == 45 || status == 50) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: status 40 with star 4 shows stars, while status 40 with star 0, or status 60 with
     * any star, does not.
     */
    public boolean showStars() {
        return !showReject() && star != 0;
    }
}
