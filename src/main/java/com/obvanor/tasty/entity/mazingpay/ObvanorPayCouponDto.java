/*
 * Carries one payment coupon and passes it between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Adding, removing or reordering a field therefore
 * means changing both methods together; otherwise every later field is read from the wrong bytes.
 * Nested description items are parcelled through CouponDescDto.CREATOR.
 */
package com.obvanor.tasty.entity.mazingpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.entity.user.coupon.CouponDescDto;

import java.util.List;

public class ObvanorPayCouponDto implements Parcelable {

    public long couponId; //优惠券ID
    public String couponName; //优惠券主标题
    public int couponType; // 1 折扣券、 2 代金券、 3 满减券
    public int faceValue; // 优惠券面额，化整为零：1元 ＝ 100,
    public List<CouponDescDto> descriptionItems; // 优惠券描述（意即：条件），可能由逗号 ','号分隔出多个条件，统一界面一行显示
    public int showStatus; //选择状态显示。  1：未选中， 2：选中。3:当不可用时候
    public int isOccupy; //是否占用 不可用是为0 可用是为1
    public int isSelect; //针对选择状态  1：选中。 2：未选中。
    public String faceValueText; //数值显示值。原值/100.0
    public int enoughMoney; //满足多少钱使用.
    public int mostOffer; //最多优惠，化整为零：1元 ＝ 100,
    public String supportPayMode; //支持支付类型 WECHAT:微信,ALIPAY:支付宝
    public boolean isCanUsed = false; //是否可以使用 true 可以使用, false 不可使用,此字段用于优惠券列表过滤使用
    public int finalvalue; // 最终价格(自己算出来的值：化整为零：1元 ＝ 100)
    public String optionalCouponTitle; //选择优惠券标题(需结算接口返回)(最外层)

    /**
     * Reads fields in exactly the order writeToParcel writes them. The description list is rebuilt
     * by CouponDescDto.CREATOR, so that class's own parcel layout must also stay consistent.
     */
    protected ObvanorPayCouponDto(Parcel in) {
        couponId = in.readLong();
        couponName = in.readString();
        couponType = in.readInt();
        faceValue = in.readInt();
        descriptionItems = in.createTypedArrayList(CouponDescDto.CREATOR);
        showStatus = in.readInt();
        isOccupy = in.readInt();
        isSelect = in.readInt();
        faceValueText = in.readString();
        enoughMoney = in.readInt();
        mostOffer = in.readInt();
        supportPayMode = in.readString();
        isCanUsed = in.readByte() != 0;
        finalvalue = in.readInt();
        optionalCouponTitle = in.readString();
    }

    public ObvanorPayCouponDto() {
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<ObvanorPayCouponDto> CREATOR = new Creator<ObvanorPayCouponDto>() {
        @Override
        public ObvanorPayCouponDto createFromParcel(Parcel in) {
            return new ObvanorPayCouponDto(in);
        }

        @Override
        public ObvanorPayCouponDto[] newArray(int size) {
            return new ObvanorPayCouponDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(couponId);
        dest.writeString(couponName);
        dest.writeInt(couponType);
        dest.writeInt(faceValue);
        dest.writeTypedList(descriptionItems);
        dest.writeInt(showStatus);
        dest.writeInt(isOccupy);
        dest.writeInt(isSelect);
        dest.writeString(faceValueText);
        dest.writeInt(enoughMoney);
        dest.writeInt(mostOffer);
        dest.writeString(supportPayMode);
        // isCanUsed is stored as byte 1 or 0, and the constructor decodes it with its != 0 check.
        dest.writeByte(isCanUsed ? (byte) 1 : (byte) 0);
        dest.writeInt(finalvalue);
        dest.writeString(optionalCouponTitle);
    }
}
