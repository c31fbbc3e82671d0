/*
 * Carries one dish (serial number, name, count) across Parcel boundaries and turns a list of
 * dishes into kitchen-printer bytes. Each dish becomes its own SlipWriter slip, so the printer
 * gets one reset, header, feed and cut per dish.
 */
package com.obvanor.tasty.business.operator.printer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One dish of an order for the kitchen printer; a list prints one cut slip per dish.
 */
public class KitchenPrintData implements Parcelable {
    private int serialNumber;
    private String dishName;
    private int number;

    public KitchenPrintData(int serialNumber, String dishName, int number) {
        this.serialNumber = serialNumber;
        this.dishName = dishName;
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serialNumber);
        dest.writeString(dishName);
        dest.writeInt(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KitchenPrintData> CREATOR = new Creator<KitchenPrintData>() {
        @Override
        public KitchenPrintData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the int, string, int
            // order that writeToParcel writes; the two must change together.
            return new KitchenPrintData(in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public KitchenPrintData[] newArray(int size) {
            return new KitchenPrintData[size];
        }
    };

    public static byte[] toPrintBytes(int paperWidth, ArrayList<KitchenPrintData> data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh SlipWriter per dish gives every slip its own initialising command and its own
        // cut; an empty list yields an empty array.
        for (KitchenPrintData dish : data) {
            out.write(new SlipWriter(paperWidth).big(true).line("#" + dish.serialNumber)
                    .line(dish.dishName + " x" + dish.number).big(false).finish());
        }
        return out.toByteArray();
    }
}
