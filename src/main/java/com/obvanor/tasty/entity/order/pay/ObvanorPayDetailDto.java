/*
 * Describes one payment record and maps its numeric status and pay-status codes to flags and
 * localized labels. Labels come from the application-wide Context through TastyApplication. The
 * exception is getOrderStatus, which takes a Context and hands the mapping to HistoryDto. Statuses
 * 45, 50, 60 and 65 decide both the reject display and the star display.
 */
package com.obvanor.tasty.entity.order.pay;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.order.history.HistoryDto;
import com.obvanor.tasty.util.StringUtils;

public class ObvanorPayDetailDto {

    public long orderNo;
    public long storeId;
    public int totalFee;
    public int discountFee;
    public int actualFee;

    public int payMode;
    public int payStatus;
    public int status;
    public long createTime;
    public long updateTime;
    public long finishTime;
    public int currencyType;
    public String userTableNoRemark;
    public String storeName;
    public String storeAddress;
    public String topicImg;
    public String logoImg;
    public String optionalPayMode;
    public String storePhones;
    public String rejectRemark;

    public int star;
    /**
     * 服务时长
     */
    public int serviceDay;

    public boolean isCompletePayment() {
        // Payment completion reads payStatus, while the unpaid and cancelled checks below read
        // status.
        return payStatus == 1;
    }

    public boolean isNotCompletePayment() {
        return status == 10;
    }

    public boolean isCanceled() {
        return status == 65;
    }

    public boolean hasDiscount() {
        // True only when discountFee is 2 or more.
        return discountFee > 1;
    }

    public String getPayState() {
        //待付款
        if (status == 10 || status == 65) {
            // Status 65 is checked first here, so a cancelled order shows the unfinished label
            // even though showReject also covers it.
            return TastyApplication.getContext().getString(R.string.obvanor_pay_unfinished);
        }
        if (status == 50 || status == 45) {
            return TastyApplication.getContext().getString(R.string.order_status_50);
        }
        //已退单
        if (status == 60) {
            return TastyApplication.getContext().getString(R.string.order_status_60);
        }
        return TastyApplication.getContext().getString(R.string.obvanor_pay_finished);
    }

    public boolean showRemark() {
        return userTableNoRemark!=null && userTableNoRemark.length()>0;
    }

    public boolean showReject() {
        return status == 65 || status == 60
                || status == 45 || status == 50;
    }

    public boolean showStars() {
        // Stars appear only for orders outside the reject statuses that have a nonzero rating.
        if(showReject() || star == 0){
            return false;
        }

        return true;
    }

    public String getOrderStatus(Context context) {
        return HistoryDto.getOrderStatus(context, status);
    }

    public String getRejectRemark() {
        if (StringUtils.isEmpty(rejectRemark)) {
            // A blank reject remark falls back to a resource string rather than showing nothing.
            return TastyApplication.getContext().getString(R.string.order_is_cancel_by_self);
        }else{
            return rejectRemark;
        }
    }
}
