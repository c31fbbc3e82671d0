/*
 * Holds one printer's settings (name, paper width, role, network address and port) and passes them
 * between Android components as a Parcelable. New values go through set, which also stamps the
 * logged-in user's id. copy overwrites every field from another instance, id included. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.obvanor.tasty.entity.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvanor.tasty.TastyApplication;

public class PrinterDto implements Parcelable {

    /**
     * Codes stored in use; set stores whatever int it is given without checking it against these.
     */
    public static final int USE_DELIVERY = 0;
    public static final int USE_KITCHEN = 1;
    public static final int TYPE_58mm = 0;
    public static final int TYPE_80mm = 1;

    public long uid;
    public int id;
    public String name;
    public int use;
    public int type;
    public String ip;
    public int port;

    public PrinterDto(String name, int type, int use, String ip, int port) {
        set(name, type, use, ip, port);
    }

    public void set(String name, int type, int use, String ip, int port) {
        // uid is read from the current login on every call, so editing a printer binds it to
        // whoever is logged in now, while id keeps its old value.
        this.uid = TastyApplication.getLoginUserId();
        this.name = name;
        this.type = type;
        this.use = use;
        this.ip = ip;
        this.port = port;
    }

    public void copy(PrinterDto printer) {
        this.id = printer.id;
        this.uid = printer.uid;
        this.name = printer.name;
        this.type = printer.type;
        this.use = printer.use;
        this.ip = printer.ip;
        this.port = printer.port;
    }

    /**
     * Must mirror writeToParcel field for field (id, uid, name, use, type, ip, port); a new field
     * goes at the same position in both.
     */
    protected PrinterDto(Parcel in) {
        id = in.readInt();
        uid = in.readLong();
        name = in.readString();
        use = in.readInt();
        type = in.readInt();
        ip = in.readString();
        port = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(uid);
        dest.writeString(name);
        dest.writeInt(use);
        dest.writeInt(type);
        dest.writeString(ip);
        dest.writeInt(port);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterDto> CREATOR = new Creator<PrinterDto>() {
        @Override
        public PrinterDto createFromParcel(Parcel in) {
            return new PrinterDto(in);
        }

        @Override
        public PrinterDto[] newArray(int size) {
            return new PrinterDto[size];
        }
    };
}
