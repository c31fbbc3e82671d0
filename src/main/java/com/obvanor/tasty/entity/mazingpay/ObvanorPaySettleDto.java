/*
 * Carries settlement data for a payment as a Parcelable: store address, coupon list, payment mode
 * options, default mode and coupon title. writeToParcel and the Parcel constructor must keep the
 * same field order, because a mismatch shifts every later read.
 */
package com.obvanor.tasty.entity.mazingpay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ObvanorPaySettleDto implements Parcelable {

    public String storeAddress; //商家地址
    public List<ObvanorPayCouponDto> couponItems; //用户可用优惠券列表
    public String optionalPayMode; //用户可用支付方式 WECHAT:微信,ALIPAY:支付宝
    public int defaultPayMode; //默认支付方式
    public String optionalCouponTitle; //选择优惠券标题(需结算接口返回)(最外层)

    /**
     * Mirrors writeToParcel field for field, reading storeAddress, the coupons, optionalPayMode,
     * defaultPayMode and then the title.
     */
    protected ObvanorPaySettleDto(Parcel in) {
        storeAddress = in.readString();
        // Each coupon is unparcelled with ObvanorPayCouponDto.CREATOR, so that class's own read and
        // write order must also stay consistent.
        couponItems = in.createTypedArrayList(ObvanorPayCouponDto.CREATOR);
        optionalPayMode = in.readString();
        defaultPayMode = in.readInt();
        optionalCouponTitle = in.readString();
    }

    public ObvanorPaySettleDto() {
    }

    public static final Creator<ObvanorPaySettleDto> CREATOR = new Creator<ObvanorPaySettleDto>() {
        @Override
        public ObvanorPaySettleDto createFromParcel(Parcel in) {
            return new ObvanorPaySettleDto(in);
        }

        @Override
        public ObvanorPaySettleDto[] newArray(int size) {
            return new ObvanorPaySettleDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeAddress);
        // writeTypedList hands each coupon's bytes to ObvanorPayCouponDto.writeToParcel, which
        // matches the createTypedArrayList read in the constructor.
        dest.writeTypedList(couponItems);
        dest.writeString(optionalPayMode);
        dest.writeInt(defaultPayMode);
        dest.writeString(optionalCouponTitle);
    }
}
