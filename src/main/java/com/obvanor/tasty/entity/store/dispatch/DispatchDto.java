/*
 * Describes one delivery range: order minimum, delivery fee, free-delivery threshold, delivery
 * minutes and a polygon boundary. The get methods turn the integer amounts into localized display
 * text, dividing by 100 and choosing one of two format strings by currencyType. initPoints parses
 * cutValue into the points list. The Parcel constructor and writeToParcel move the same fields in
 * the same order, so the object can pass between Android components.
 */
package com.obvanor.tasty.entity.store.dispatch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class DispatchDto implements Parcelable {
    public long rangeId;
    //配送范围名称
    public String name;
    public String remark;
    //货币单位
    public int currencyType;
    // 最低消费额
    public int minimumMoney;
    //配送费
    public int money;
    //免配送费的订单总价
    public int fullFreeFreight;
    //分钟标识
    public int minute;
    //准时送达
    public int punctuality;

    /**
     * 格式: [[点1纬度,点1经度],[点2纬度,点2经度]]
     */
    public String cutValue;
    public ArrayList<PointDto> points;

    /**
     * Integer division by 100 drops the remainder, so a fullFreeFreight of 2550 is shown as 25.
     */
    public String getFullFree(Context context) {
        return currencyType == 1 ?
                String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$d", fullFreeFreight / 100)) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$d", fullFreeFreight / 100));
    }

    public String getShipment(Context context) {
        // The values -2, -1 and 0 each map to a fixed string; any other value, including other
        // negatives, is formatted like the other amounts, so 500 shows as 5.
        switch (money) {
            case -2:
                return context.getString(R.string.shipment_fee_1);
            case -1:
                return context.getString(R.string.shipment_fee_2);
            case 0:
                return context.getString(R.string.shipment_fee_3);
            default:
                return currencyType == 1 ?
                        String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$d", money / 100)) :
                        String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$d", money / 100));
        }
    }

    public String getMinimumMoney(Context context) {
        return currencyType == 1 ?
                String.format(Locale.getDefault(), context.getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$d", minimumMoney / 100)) :
                String.format(Locale.getDefault(), context.getString(R.string.spending_moneyd), String.format(Locale.getDefault(), "%1$d", minimumMoney / 100));
    }

    public String getMinute(Context context) {
        return String.format(Locale.getDefault(), context.getString(R.string.dispatch_some_minute), minute);
    }

    /**
     * When StringUtils reports cutValue empty, points keeps whatever it held before.
     */
    public void initPoints() {
        if (!StringUtils.isEmpty(cutValue)) {
            // Example: "[[30.1,120.2],[30.3,120.4]]" loses its outer brackets, giving
            // "30.1,120.2],[30.3,120.4", which splits on "],[" into "30.1,120.2" and "30.3,120.4",
            // two PointDto values.
            String[] pointsString = cutValue.replace("[[", "").replace("]]", "").split("\\],\\[");
            ArrayList<PointDto> dtos = new ArrayList<>();
            for (String item : pointsString) {
                PointDto dto = new PointDto(item);
                dtos.add(dto);
            }
            points = dtos;
        }
    }

    public DispatchDto() {
    }

    public static final Creator<DispatchDto> CREATOR = new Creator<DispatchDto>() {
        @Override
        public DispatchDto createFromParcel(Parcel in) {
            return new DispatchDto(in);
        }

        @Override
        public DispatchDto[] newArray(int size) {
            return new DispatchDto[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later field.
     */
    protected DispatchDto(Parcel in) {
        rangeId = in.readLong();
        name = in.readString();
        remark = in.readString();
        cutValue = in.readString();
        currencyType = in.readInt();
        minimumMoney = in.readInt();
        money = in.readInt();
        fullFreeFreight = in.readInt();
        minute = in.readInt();
        punctuality = in.readInt();
        points = in.createTypedArrayList(PointDto.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rangeId);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(cutValue);
        dest.writeInt(currencyType);
        dest.writeInt(minimumMoney);
        dest.writeInt(money);
        dest.writeInt(fullFreeFreight);
        dest.writeInt(minute);
        dest.writeInt(punctuality);
        // Written as a typed list so the Parcel constructor can rebuild it with PointDto.CREATOR;
        // a null list comes back as null.
        dest.writeTypedList(points);
    }
}
