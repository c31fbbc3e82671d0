/*
 * Holds the delivery terms for one service range (minimum order amount, fee, delivery time) and
 * formats them into display text through string resources. Money is held in hundredths and divided
 * down to whole yuan for display. It is Parcelable so it can travel inside OperatorDto, and the
 * Parcel constructor and writeToParcel share one field order. name is private and has no getter,
 * so it only moves through the parcel.
 */
package com.obvanor.tasty.entity.store.operator;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.R;

import java.util.Locale;

public class ServiceDto implements Parcelable {
    public long rangeId;
    private String name;
    public String remark;

    public int currencyType;
    public int minimumMoney;
    public int money;
    public int fullFreeFreight;
    public int minute;
    public int punctuality;

    public ServiceDto() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected ServiceDto(Parcel in) {
        rangeId = in.readLong();
        name = in.readString();
        remark = in.readString();
        currencyType = in.readInt();
        minimumMoney = in.readInt();
        money = in.readInt();
        fullFreeFreight = in.readInt();
        minute = in.readInt();
        punctuality = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 起送费，单位为元
    public String getLimitedMoney(Context context) {
        // Integer division truncates, so minimumMoney 1550 is shown as 15 and the 50 is dropped.
        return String.format(Locale.getDefault(), context.getResources().getString(R.string.some_money),
                minimumMoney / 100);
    }

    // 起送费（简短），单位为元
    public String getLimitedMoneyShort(Context context) {
        // Uses the same truncating division as getLimitedMoney; only the resource string differs.
        return String.format(Locale.getDefault(), context.getResources().getString(R.string.some_moneys),
                minimumMoney / 100);
    }

    // 不足100分钟以分钟为单位，否则以小时为单位（向上取整）
    public String getMinuteStrCard(Context context) {
        String result;
        // Example: minute 45 is shown as 45 minutes.
        if (minute < 100) {     //以分钟为单位
            result = String.format(Locale.getDefault(), context.getResources().getString(R.string.some_minute),
                    minute);
        } else {    //以小时为单位
            // Rounds up to whole hours: minute 100 gives 100/60.0 = 1.67, shown as 2; minute 130
            // gives 2.17, shown as 3; minute 120 gives exactly 2.
            result = String.format(Locale.getDefault(), context.getResources().getString(R.string.some_hour_in),
                    (int) Math.ceil(minute / 60.0));
        }
        return result;
    }

    // 以分钟为单位
    public String getMinuteStr(Context context) {
        String result = String.format(Locale.getDefault(), context.getResources().getString(R.string.some_minutes),
                minute);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rangeId);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeInt(currencyType);
        dest.writeInt(minimumMoney);
        dest.writeInt(money);
        dest.writeInt(fullFreeFreight);
        dest.writeInt(minute);
        dest.writeInt(punctuality);
    }

    public static final Creator<ServiceDto> CREATOR = new Creator<ServiceDto>() {
        @Override
        public ServiceDto createFromParcel(Parcel source) {
            return new ServiceDto(source);
        }

        @Override
        public ServiceDto[] newArray(int size) {
            return new ServiceDto[size];
        }
    };
}
