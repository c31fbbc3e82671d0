/*
 * Holds one order's contact, address, store, dish, delivery, coupon and fee fields, and can be
 * serialized. Its helpers turn raw codes into display text. The delivery time and pay method
 * labels need an Android Context to read string resources. The payable fee is computed from
 * totalFee and the attached coupon.
 */
package com.obvanor.tasty.entity.order.list.details;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.settle.DishItemDto;
import com.obvanor.tasty.entity.store.settle.SendInfoDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单详细信息
 */
public class OrderDetailDto implements Serializable {
    //订单创建时间
    public long createTime;

    public String contacts;
    public String phone;
    //地址 手动地址
    public String address;
    //地址 选定的建筑物信息
    public String fullAddress;
    //到达时间
    public long deliveryTime;
    //备注
    public String remark;
    //特色
    public String featureContent;

    public long storeId;
    public String storeName;
    public String storePhone;
    public String storePhones;
    public int status;

    public List<DishItemDto> detail;
    public SendInfoDto send;


    //订单号
    public long orderNo;
    //就餐人数
    public int mealNumber;

    //服务时长
    public int serviceDay;



    public int goodsFee;
    public int totalFee;
    //订单用了优惠 ,优惠券ID， 优惠券金额
    public CouponDto coupon;
    public int totalDiscountFee;
    public int payType;

    public int payMode;




    public String getDeliveryTime(Context context, SimpleDateFormat sdf) {
        String timeText;
        // A delivery time of zero means immediate delivery and shows a resource string instead of
        // a date. Any other value is read as epoch milliseconds and formatted with the caller's
        // formatter.
        if(deliveryTime == 0) {
            timeText = context.getString(R.string.send_it_now);
        }
        else {
            timeText = sdf.format(new Date(deliveryTime));
        }

        return timeText;
    }

    public int getPayFee() {
        // Without a coupon nothing is subtracted. For example, totalFee 3000 with a 500 coupon
        // gives 2500, and with no coupon it stays 3000.
        int couponFee = coupon == null ? 0 : coupon.couponFee;
        return (totalFee - couponFee);
    }


    public String getPayType(Context context) {
        String payTypeStr = null;
        switch (payType) {
            case 0: {
                payTypeStr = context.getString(R.string.paytype_0);
                break;
            }
            // For example, payType 1 with payMode 3 matches neither branch, skips the break and
            // returns the paytype_2 text.
            case 1: {
                if (payMode == 1) {
                    payTypeStr = context.getString(R.string.paytype_1_1);
                    break;
                } else if (payMode == 2) {
                    payTypeStr = context.getString(R.string.paytype_1_2);
                    break;
                }
                // other pay modes fall through to payType 2
            }
            case 2: {
                payTypeStr = context.getString(R.string.paytype_2);
                break;
            }
            // Pay types other than 0, 1 and 2 yield null, so callers must handle a missing label.
            default:
               payTypeStr = null;
               break;
        }

        return payTypeStr;
    }
}
