/*
 * Snapshots an OperatorDetailDto into flat fields and arrays, so a slip can travel as a Parcelable
 * and later be turned into printer bytes. The two factories differ only in the copy label printed
 * under the store name. toPrintBytes walks the fields through a SlipWriter for a given paper
 * width. It prints the header, serial number and times, one row per dish, the fees, then the
 * address block and an optional remark.
 */
package com.obvanor.tasty.business.operator.printer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvanor.tasty.entity.order.list.details.DetailInfoDto;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;

import java.io.IOException;

/**
 * An order slip for the front-desk printer, taken from an order detail: the store copy printed on
 * accepting an order, or the customer copy, which can also be printed again at any time.
 */
public class DeliveryPrintData implements Parcelable {
    /**
     * Label printed under the store name, fixed by the factory used.
     */
    private String copy;
    private String storeName;
    private int serialNumber;
    private long orderNo;
    private long createTime;
    private long deliveryTime;
    /**
     * dishes, numbers and fees are parallel arrays of equal length, with one entry per order
     * detail line.
     */
    private String[] dishes;
    private int[] numbers;
    private int[] fees;
    /**
     * Amounts stay as ints until SlipWriter.fee formats them for printing.
     */
    private int sendFee;
    private int discountFee;
    private int totalFee;
    private int actualFee;
    private String address;
    private String contacts;
    private String phone;
    private String remark;

    /** Store copy; null for a detail not loaded yet. */
    public static DeliveryPrintData forAccept(OperatorDetailDto order) {
        return order == null ? null : new DeliveryPrintData("商家联", order);
    }

    /** Customer copy; null for a detail not loaded yet. */
    public static DeliveryPrintData forPrint(OperatorDetailDto order) {
        return order == null ? null : new DeliveryPrintData("顾客联", order);
    }

    private DeliveryPrintData(String copy, OperatorDetailDto order) {
        this.copy = copy;
        storeName = order.storeName;
        serialNumber = order.serialNumber;
        orderNo = order.orderNo;
        createTime = order.createTime;
        deliveryTime = order.deliveryTime;
        // A missing detail list gives zero-length arrays, so the slip prints no dish rows instead
        // of failing.
        int size = order.detail == null ? 0 : order.detail.size();
        dishes = new String[size];
        numbers = new int[size];
        fees = new int[size];
        for (int i = 0; i < size; i++) {
            DetailInfoDto dish = order.detail.get(i);
            // Name and detail text are joined with no separator.
            dishes[i] = dish.getDishName() + dish.getDetail();
            numbers[i] = dish.getNumber();
            fees[i] = dish.totalFee;
        }
        // Missing delivery info counts as a zero fee, which toPrintBytes then leaves off the slip.
        sendFee = order.send == null ? 0 : order.send.fee;
        discountFee = order.totalDiscountFee;
        totalFee = order.totalFee;
        actualFee = order.actualFee;
        address = order.getPrintAddress();
        contacts = order.contacts;
        phone = order.phone;
        remark = order.remark;
    }

    /**
     * Reads in exactly the order writeToParcel writes; the two must change together.
     */
    private DeliveryPrintData(Parcel in) {
        copy = in.readString();
        storeName = in.readString();
        serialNumber = in.readInt();
        orderNo = in.readLong();
        createTime = in.readLong();
        deliveryTime = in.readLong();
        dishes = in.createStringArray();
        numbers = in.createIntArray();
        fees = in.createIntArray();
        sendFee = in.readInt();
        discountFee = in.readInt();
        totalFee = in.readInt();
        actualFee = in.readInt();
        address = in.readString();
        contacts = in.readString();
        phone = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copy);
        dest.writeString(storeName);
        dest.writeInt(serialNumber);
        dest.writeLong(orderNo);
        dest.writeLong(createTime);
        dest.writeLong(deliveryTime);
        // The arrays carry their own lengths, so createStringArray and createIntArray rebuild them
        // at the right size.
        dest.writeStringArray(dishes);
        dest.writeIntArray(numbers);
        dest.writeIntArray(fees);
        dest.writeInt(sendFee);
        dest.writeInt(discountFee);
        dest.writeInt(totalFee);
        dest.writeInt(actualFee);
        dest.writeString(address);
        dest.writeString(contacts);
        dest.writeString(phone);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeliveryPrintData> CREATOR = new Creator<DeliveryPrintData>() {
        @Override
        public DeliveryPrintData createFromParcel(Parcel in) {
            return new DeliveryPrintData(in);
        }

        @Override
        public DeliveryPrintData[] newArray(int size) {
            return new DeliveryPrintData[size];
        }
    };

    public static byte[] toPrintBytes(int paperWidth, DeliveryPrintData data) throws IOException {
        SlipWriter writer = new SlipWriter(paperWidth);
        // Each big(true) is undone by big(false) one line later, so only the store name, the
        // serial number and, further down, the address are printed big.
        writer.align(1).big(true).line(data.storeName).big(false).line(data.copy)
                .align(0).big(true).line("#" + data.serialNumber).big(false)
                .line("订单号：" + data.orderNo)
                .line("下单时间：" + SlipWriter.time(data.createTime))
                .line("送达时间：" + SlipWriter.time(data.deliveryTime))
                .divider();
        for (int i = 0; i < data.dishes.length; i++) {
            // Each dish is a pair: the name, then the count and line fee, e.g. "x2  " followed by
            // the formatted fee for two.
            writer.pair(data.dishes[i], "x" + data.numbers[i] + "  " + SlipWriter.fee(data.fees[i]));
        }
        writer.divider();
        // Zero delivery fees and discounts are left off; a discount prints with a leading minus.
        if (data.sendFee > 0) {
            writer.pair("配送费", SlipWriter.fee(data.sendFee));
        }
        if (data.discountFee > 0) {
            writer.pair("优惠", "-" + SlipWriter.fee(data.discountFee));
        }
        // Total and amount paid always print, even when they are equal.
        writer.pair("合计", SlipWriter.fee(data.totalFee))
                .pair("实付", SlipWriter.fee(data.actualFee))
                .divider()
                .big(true).line(data.address).big(false)
                .line(data.contacts + "  " + data.phone);
        // The remark line appears only when the remark is non-empty.
        if (!TextUtils.isEmpty(data.remark)) {
            writer.line("备注：" + data.remark);
        }
        // An IOException from the writer goes straight to the caller.
        return writer.finish();
    }
}
