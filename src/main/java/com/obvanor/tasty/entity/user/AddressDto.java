/*
 * Holds a shipping address and lets Android pass it between components through a Parcel. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * routes unparcelling to that constructor. status and chooseCode are int flags read by isDefault
 * and isEnable.
 */
package com.obvanor.tasty.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class AddressDto implements Parcelable {
    public long addressId;
    public String districtCode;
    public String cityCode;
    public String provinceCode;
    public String countryCode;
    public double lng;
    public double lat;
    public String name; // 地址名
    public String detail; // 详细地址
    public int status; // 是否默认  1 默认  2 不默认
    public String phone;
    public String contacts;
    public String remark; //备注
    public int chooseCode; //是否可选 1 可以 2 不可以
    public String fullAddress;      // 地址的具体描述
    public String reason;           // 不可用的原因

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    /**
     * Maps true to 1 and false to 2; an object from the no-argument constructor keeps status 0,
     * which isDefault treats as not default.
     */
    public void setToDefault(boolean addToDefault){
        this.status = addToDefault ? 1 : 2;
    }
    public AddressDto() {
        super();
    }
    /**
     * 修改默认地址的构造
     */
    public AddressDto(long addressId, String districtCode, String name,String detail,String contacts,String phone,double lng,double lat,String remark,boolean addToDefault, String fullAddress){
        super();
        this.addressId = addressId;
        this.districtCode = districtCode;
        this.name = name;
        this.detail = detail;
        this.contacts = contacts;
        this.phone = phone;
        this.lat = lat;
        this.lng = lng;
        this.remark = remark;
        this.fullAddress = fullAddress;
        setToDefault(addToDefault);
    }


    /**
     * Must stay in step with writeToParcel field for field; lat is read before lng, the reverse of
     * declaration order, and reordering on only one side shifts every later value.
     */
    protected AddressDto(Parcel in) {
        addressId = in.readLong();
        lat = in.readDouble();
        lng = in.readDouble();
        countryCode = in.readString();
        provinceCode = in.readString();
        cityCode = in.readString();
        districtCode = in.readString();
        contacts = in.readString();
        name = in.readString();
        detail = in.readString();
        phone = in.readString();
        remark = in.readString();
        status = in.readInt();
        chooseCode = in.readInt();
        fullAddress = in.readString();
        reason = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    public boolean isDefault(){
        return status == 1;
    }

    public boolean isEnable(){
        return chooseCode == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(addressId);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(countryCode);
        dest.writeString(provinceCode);
        dest.writeString(cityCode);
        dest.writeString(districtCode);
        dest.writeString(contacts);
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeString(phone);
        dest.writeString(remark);
        dest.writeInt(status);
        dest.writeInt(chooseCode);
        dest.writeString(fullAddress);
        dest.writeString(reason);
    }

    public static final Creator<AddressDto> CREATOR = new Creator<AddressDto>() {
        @Override
        public AddressDto createFromParcel(Parcel in) {
            return new AddressDto(in);
        }

        @Override
        public AddressDto[] newArray(int size) {
            return new AddressDto[size];
        }
    };
}
