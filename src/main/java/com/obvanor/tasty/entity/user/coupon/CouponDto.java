/*
 * Holds one coupon as shown in a selection list, with nested CouponDescDto rule groups, and moves
 * it between Android components through a Parcel. The parcel constructor and writeToParcel must
 * list fields in the same order, and that order differs from declaration order: couponTitle comes
 * last. Helper methods turn the int flags and the fee in cents into display values.
 */
package com.obvanor.tasty.entity.user.coupon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.R;

import java.util.ArrayList;
import java.util.Locale;

public class CouponDto implements Parcelable {

    public static final Creator<CouponDto> CREATOR = new Creator<CouponDto>() {
        @Override
        public CouponDto createFromParcel(Parcel in) {
            return new CouponDto(in);
        }

        @Override
        public CouponDto[] newArray(int size) {
            return new CouponDto[size];
        }
    };
    /**10-可以选择
     * 11-计算不合理 12-不满足优惠券最低金额
     * 13-优惠券不符合店铺信息，如不符合红包地址等 20-同类型优惠券已存在
     * 21-不是第一次下单  22-优惠券失效 23-优惠券使用次数不足24-用户优惠券已使用25-未到可以使用日期
     * 27-优惠券不可与其他红包同时使用  28团购不可用，30-支付方式不同
     * 29-活动类商品不能与其他优惠券同时使用 31非会员 32商品已被抢兑清
     */
    public int showStatus;
    public String couponTitle;
    /**
     * 0-不占用 1-占用
     */
    public int isOccupy;
    /**
     * record_id
     */
    public int couponId;
    /**
     * coupon_id
     */
    public int couponRuleId;
    /**
     * 红包名称
     */
    public String couponName;

    public ArrayList<CouponDescDto> descriptionItems;

    /**
     * coupon\_type :0-平台，1-商家,4-商家集团
     */
    public int couponType;

    /**
     * 红包金额，单位：分 *
     */
    public int couponFee;

    /**
     * 1 已选择
     */
    public int isSelect;

    /**
     * 红包编号
     */
    public String couponCode;

    /**
     * 红包面值（比如50元优惠券，就显示50）
     */
    public String faceValueText;

    /**
     * 红包生效时间
     */
    public long startTime;

    /**
     * 红包失效时间
     */
    public long endTime;


    /**
     * 是否可分享（0-不可以，1-可以）
     */
    public int canShare;

    /**
     * 是否可转赠（0-不可以，1-可以）
     */
    public int canTransfer;

    public CouponDto() {
    }

    /**
     * Field order here mirrors writeToParcel one to one. descriptionItems is rebuilt through
     * CouponDescDto.CREATOR, so that class's read and write order must also stay matched.
     */
    protected CouponDto(Parcel in) {
        couponId = in.readInt();
        couponRuleId = in.readInt();
        couponName = in.readString();
        descriptionItems = in.createTypedArrayList(CouponDescDto.CREATOR);
        couponType = in.readInt();
        couponFee = in.readInt();
        showStatus = in.readInt();
        isOccupy = in.readInt();
        isSelect = in.readInt();
        couponCode = in.readString();
        faceValueText = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        canShare = in.readInt();
        canTransfer = in.readInt();
        couponTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts cents to the display amount by multiplying by 0.01 and formatting to two decimals,
     * then inserts that text into the coupon_money string resource. For example, couponFee 1250
     * gives "12.50". Both format calls use the device locale, so the decimal separator follows it.
     */
    public String getCouponFee(Context context) {
        return String.format(Locale.getDefault(),context.getString(R.string.coupon_money), String.format(Locale.getDefault(),"%1$.2f", couponFee * 0.01));
    }

    public boolean isSelect() {
        return isSelect == 1;
    }

    /**
     * Only showStatus 10 counts as selectable. Every other status code listed on that field makes
     * the coupon unselectable.
     */
    public boolean isSelectable() {
        return showStatus == 10;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(couponId);
        dest.writeInt(couponRuleId);
        dest.writeString(couponName);
        dest.writeTypedList(descriptionItems);
        dest.writeInt(couponType);
        dest.writeInt(couponFee);
        dest.writeInt(showStatus);
        dest.writeInt(isOccupy);
        dest.writeInt(isSelect);
        dest.writeString(couponCode);
        dest.writeString(faceValueText);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(canShare);
        dest.writeInt(canTransfer);
        dest.writeString(couponTitle);
    }
}
